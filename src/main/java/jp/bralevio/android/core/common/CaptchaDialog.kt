/*
 * Builds a modal sheet from resource ids. onCreate inflates the action sheet layout and fills in
 * its icon and message. It then hands that content to an ActionDialog and sets up the title and
 * four buttons. The icon, the message and each button are hidden when their resource id is 0, so
 * callers pass only the parts they want. A button's callback returns whether the dialog should
 * close: true dismisses it, false leaves it open, and the defaults return true. The secondary
 * constructor maps its other parameter names onto the primary one and leaves the remaining tints,
 * the fourth text and the third and fourth callbacks at their defaults.
 */
package jp.bralevio.android.core.common

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.view.getStringOrNull
import jp.bralevio.common.view.getViewColor

/**
 * Every parameter is a val that is read only in onCreate. Changing one means building a new
 * dialog. The colour parameters hold colour resource ids, not colour values.
 */
class CaptchaDialog(
    context: Context,
    private val commonViewConfig: ButtonStyler,
    private val titleRes: Int = 0,
    private val titleColorRes: Int = jp.bralevio.android.core.R.color.action_sheet_title,
    private val messageRes: Int = 0,
    private val iconRes: Int = 0,
    private val positiveTextRes: Int = 0,
    private val positiveTintRes: Int = jp.bralevio.android.core.R.color.action_sheet_button,
    private val secondaryTextRes: Int = 0,
    private val secondaryTintRes: Int = jp.bralevio.android.core.R.color.action_sheet_button,
    private val thirdTextRes: Int = 0,
    private val thirdTintRes: Int = jp.bralevio.android.core.R.color.action_sheet_button,
    private val fourthTextRes: Int = 0,
    private val onActionButton1Click: () -> Boolean = { true },
    private val onActionButton2Click: () -> Boolean = { true },
    private val onActionButton3Click: () -> Boolean = { true },
    private val onActionButton4Click: () -> Boolean = { true },
) : Dialog(context) {

    /**
     * The same dialog under the names DialogPresenter gives its parts. The buttons' words stay
     * white on their tint: a text colour has no place here (taken as the tint, DialogPresenter's
     * white made the purchase dialog's first button white on white).
     */
    constructor(
        context: Context,
        view: ButtonStyler,
        titleRes: Int = 0,
        titleTextColor: Int = jp.bralevio.android.core.R.color.action_sheet_title,
        messageRes: Int = 0,
        imageRes: Int = 0,
        primaryButtonText: Int = 0,
        primaryButtonTextColor: Int = jp.bralevio.android.core.R.color.action_sheet_button,
        secondaryButtonText: Int = 0,
        tertiaryButtonText: Int = 0,
        onPrimaryButtonClick: () -> Boolean = { true },
        onSecondaryButtonClick: () -> Boolean = { true },
    ) : this(context, view, titleRes, titleTextColor, messageRes, imageRes, primaryButtonText,
        secondaryTextRes = secondaryButtonText, thirdTextRes = tertiaryButtonText, onActionButton1Click = onPrimaryButtonClick,
        onActionButton2Click = onSecondaryButtonClick)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with a null parent, so any layout params on its root are not
        // applied here. The view is wrapped by ActionDialog below.
        val contentView = View.inflate(context, jp.bralevio.android.core.R.layout.zc_action_sheet, null)
        val iconView = contentView.findViewById<ImageView>(jp.bralevio.android.core.R.id.image_icon)
        iconView.let {
            it.setImageResource(iconRes)
            // GONE rather than INVISIBLE, so an absent icon takes no space in the sheet.
            it.visibility = if (iconRes != 0) View.VISIBLE else View.GONE
        }
        contentView.findViewById<TextView>(jp.bralevio.android.core.R.id.action_sheet_message).let {
            // A null from getStringOrNull falls back to an empty string, so the text is never
            // null. Visibility is decided by the id alone.
            it.text = it.context.getStringOrNull(messageRes) ?: ""
            it.visibility = if (messageRes != 0) View.VISIBLE else View.GONE
        }
        // The title and button views belong to the ActionDialog. They are configured inside this
        // apply, during onCreate, before the dialog first appears.
        ActionDialog(this, commonViewConfig, contentView).apply {
            titleView.apply {
                setText(titleRes)
                // titleColorRes is a resource id, so getViewColor turns it into the colour value
                // that setTextColor expects.
                setTextColor(getViewColor(titleColorRes))
            }
            buttonAction1.apply {
                visibility = if (positiveTextRes != 0) View.VISIBLE else View.GONE
                text = context.getStringOrNull(positiveTextRes) ?: ""
                // ColorStateList.valueOf gives one colour for every state, so the button's
                // background keeps this tint whether it is pressed or disabled.
                backgroundTintList = ColorStateList.valueOf(getViewColor(positiveTintRes))
                setOnClickListener {
                    // The dismiss is qualified so it targets this dialog. It runs only when the
                    // callback returns true.
                    if (onActionButton1Click()) this@CaptchaDialog.dismiss()
                }
            }
            buttonAction2.apply {
                visibility = if (secondaryTextRes != 0) View.VISIBLE else View.GONE
                text = context.getStringOrNull(secondaryTextRes) ?: ""
                backgroundTintList = ColorStateList.valueOf(getViewColor(secondaryTintRes))
                setOnClickListener {
                    if (onActionButton2Click()) this@CaptchaDialog.dismiss()
                }
            }
            buttonAction3.apply {
                visibility = if (thirdTextRes != 0) View.VISIBLE else View.GONE
                text = context.getStringOrNull(thirdTextRes) ?: ""
                backgroundTintList = ColorStateList.valueOf(getViewColor(thirdTintRes))
                setOnClickListener {
                    if (onActionButton3Click()) this@CaptchaDialog.dismiss()
                }
            }
            // The fourth button keeps its default tint.
            buttonAction4.apply {
                // Like the other buttons, it is shown only when its text id is non-zero. With the
                // secondary constructor it is always hidden, because fourthTextRes stays 0.
                visibility = if (fourthTextRes != 0) View.VISIBLE else View.GONE
                text = context.getStringOrNull(fourthTextRes) ?: ""
                setOnClickListener {
                    if (onActionButton4Click()) this@CaptchaDialog.dismiss()
                }
            }
        }
    }
}
