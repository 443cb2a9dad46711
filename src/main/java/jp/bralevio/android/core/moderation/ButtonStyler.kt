/*
 * Holds one set of button layout and resource values and styles dialogs and buttons through
 * overridable hooks. styleDialog tints the dialog window background, then hands the dialog's first
 * action button to onPrimaryBound, which the base leaves empty, so subclasses decide how buttons
 * look. The read-only alias members return the constructor values under other names, and style and
 * styleButton also route to onPrimaryBound.
 */
package jp.bralevio.android.core.moderation

import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.common.ActionDialog
import jp.bralevio.android.core.common.ProfileMenuItem
import jp.bralevio.common.view.getContextColor

open class ButtonStyler {
    constructor(
        imageLoaderComponentName: String,
        iconRes: Int? = null,
        minWidth: Int,
        minHeight: Int,
        padding: Int,
        tintRes: Int,
        bgRes: Int,
        textRes: Int,
        margin: Int,
        radius: Int = 0,
        elevation: Int = ColorRes.call_action_reject,
    ) {
        this.title = imageLoaderComponentName
        this.iconRes = iconRes
        this.width = minWidth
        this.height = minHeight
        this.padding = padding
        this.tintRes = tintRes
        this.bgRes = bgRes
        this.textRes = textRes
        this.margin = margin
        this.radius = radius
        this.elevation = elevation
    }

    val title: String
    val iconRes: Int?
    val width: Int
    val height: Int
    val padding: Int
    val tintRes: Int
    val bgRes: Int
    val textRes: Int
    val margin: Int
    val radius: Int
    val elevation: Int

    // ダイアログの背景色を設定し、最初のアクションボタンを整えます。
    open fun styleDialog(holder: ActionDialog) {
        val dialog = holder.dialog
        val context = dialog.context
        dialog.window?.decorView?.run {
            // Each ?. step skips the tint when the window, its decor view or the background is
            // null, and the button hook below still runs in that case.
            background?.setTint(context.getContextColor(ColorRes.timestamp_background_outgoing))
        }
        holder.buttonAction1.run {
            onPrimaryBound(this)
        }
    }

    // メニュー項目に対応するアイコンを返します。
    open fun resolveItemIcon(item: ProfileMenuItem): Int {
        // The when has no else branch, so every ProfileMenuItem case has to be listed here;
        // POST_REPORT and PROFILE_REPORT both yield report_24dp.
        return when (item) {
            ProfileMenuItem.POST_REMOVE -> TintRes.remove_26dp
            ProfileMenuItem.POST_REPORT -> TintRes.report_24dp
            ProfileMenuItem.PROFILE_BLOCK -> TintRes.block_24dp
            ProfileMenuItem.PROFILE_REPORT -> TintRes.report_24dp
            ProfileMenuItem.CALL_VOICE -> TintRes.call_voice_on_24dp
            ProfileMenuItem.CALL_VIDEO -> TintRes.call_video_on_24dp
        }
    }

    // The names callers use for the members above.
    val qualifierName: String get() = title
    val qualifier: String get() = title
    val showAgePicker: String get() = title
    val shouldPreventDoublePost: String get() = title
    fun imageLoaderName() = title
    fun currentTheme() = title
    fun buttonColor() = height
    fun primaryColor() = tintRes
    fun likeIcon() = radius
    fun chatIconRes() = margin
    fun likeActiveColor() = elevation
    /**
     * Because style, styleButton and styleDialog all end in onPrimaryBound, overriding that one
     * hook changes all three together.
     */
    fun style(button: MaterialButton) = onPrimaryBound(button)
    fun styleButton(button: MaterialButton) = onPrimaryBound(button)

    open fun onPrimaryBound(button: MaterialButton) {}
    open fun onSecondaryBound(button: MaterialButton) {}
    open fun onCancelBound(button: MaterialButton) {}
}
