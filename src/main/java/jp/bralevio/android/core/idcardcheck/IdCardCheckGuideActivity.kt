/*
 * Shows the guide that comes before ID card submission: three numbered steps, sample card images,
 * notes and links for users with no ID, users under 18 and the privacy policy. The start button
 * opens IdCardCheckSubmitActivity for a result, and onActivityResult closes this guide with
 * RESULT_OK only when that request returns RESULT_OK. onCreate does all view setup, and the click
 * handlers only open dialogs or other screens.
 */
package jp.bralevio.android.core.idcardcheck

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.common.IdCardCheckDialog as Under18Notice
import jp.bralevio.android.core.idcardcheck.submit.IdCardCheckSubmitActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.settings.IdCardCheckSettings
import jp.bralevio.common.text.TextCipher
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.android.inject
import lib.ui.core.drawable.BackgroundDrawable

class IdCardCheckGuideActivity : BaseActivity() {

    /**
     * Resolved lazily through Koin, and only used to supply the two sample image resources.
     */
    private val cardSettings: IdCardCheckSettings by inject()

    /**
     * Offers contact through ReportInquiryActivity with the ID_CARD_CHECK topic. The negative
     * button has a null listener, so it just dismisses the dialog.
     */
    private fun onNoIdClick() {
        AlertDialog.Builder(this).apply {
            setTitle(StringRes.id_card_check_no_id_title)
            setMessage(StringRes.id_card_check_no_id_message)
            setPositiveButton(
                StringRes.id_card_check_no_id_contact
            ) { _, _ ->
                ReportInquiryActivity.start(
                    this@IdCardCheckGuideActivity,
                    ReportTopic.ID_CARD_CHECK
                )
            }
            setNegativeButton(StringRes.cancel, null)
            show()
        }
    }

    /**
     * Shows the IdCardCheckDialog notice, imported here as Under18Notice, bound to this activity
     * and its navigator, with the two flags as given.
     */
    private fun onUnder18Click() {
        Under18Notice(
            this,
            navigator,
            true,
            false
        ).show()
    }

    /**
     * This is the other half of the start button's startActivityForResult. Only the DEFAULT
     * request code together with RESULT_OK finishes the guide and passes RESULT_OK on to whoever
     * started it. A cancel or any other code leaves the guide open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RequestCode.DEFAULT.code && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val this_ = this
        this_.setContentView(LayoutRes.activity_id_card_check_guide)

        this_.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(StringRes.id_card_check_title)
        }

        // Array order sets the shown numbers: index 0, 1 and 2 become steps 1, 2 and 3.
        val steps = arrayOf(
            findViewById<View>(ViewIds.viewStep1),
            findViewById(ViewIds.viewStep2),
            findViewById(ViewIds.viewStep3)
        )
        for ((index, step) in steps.withIndex()) {
            val numberView = step.findViewById<TextView>(ViewIds.textStepNumber)
            numberView.background = BackgroundDrawable(numberView.resources, ColorRes.primary)
            // Each character of the step number goes through TextCipher.toLocalizedDigit with the
            // locale's language code and the results are joined, so a number with several digits
            // would also be handled. For example, index 1 gives "2", which is mapped and then
            // formatted into id_card_check_step_number.
            val language = numberView.resources.configuration.locale.language
            val n = (index + 1).toString()
            numberView.text = getString(
                StringRes.id_card_check_step_number,
                n.map { c -> TextCipher.toLocalizedDigit(c, language) }.joinToString("")
            )
        }

        // The app name is put into the top info text first, and then TextCipher.applySpans is
        // given an underline span and a bold span for it.
        findViewById<TextView>(ViewIds.textTopInfo1).text = TextCipher.applySpans(
            getString(StringRes.id_card_check_top_info, getString(StringRes.core_app_name)),
            listOf(UnderlineSpan(), StyleSpan(Typeface.BOLD))
        )
        findViewById<View>(ViewIds.viewStep1).findViewById<TextView>(ViewIds.textStepTitle)
            .text = getString(StringRes.id_card_check_step1_title)
        findViewById<View>(ViewIds.viewStep2).findViewById<TextView>(ViewIds.textStepTitle)
            .text = getString(StringRes.id_card_check_step2_title)
        findViewById<View>(ViewIds.viewStep3).findViewById<TextView>(ViewIds.textStepTitle)
            .text = getString(StringRes.id_card_check_step3_title)
        // Step 1 has no subtitle, so its subtitle view is hidden. Steps 2 and 3 get a subtitle
        // text and a drawable.
        findViewById<View>(ViewIds.viewStep1).findViewById<TextView>(ViewIds.textStepSubtitle).apply {
            visibility = View.GONE
        }
        findViewById<View>(ViewIds.viewStep2).findViewById<TextView>(ViewIds.textStepSubtitle).apply {
            text = getString(StringRes.id_card_check_step2_subtitle)
        }
        findViewById<View>(ViewIds.viewStep3).findViewById<TextView>(ViewIds.textStepSubtitle).apply {
            text = getString(StringRes.id_card_check_step3_subtitle)
        }

        // Passing 0 for left, top and right leaves those sides without a drawable, so the icon
        // sits below the subtitle text only.
        findViewById<View>(ViewIds.viewStep2).findViewById<TextView>(ViewIds.textStepSubtitle).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            TintRes.ic_step_subtitle
        )
        findViewById<View>(ViewIds.viewStep3).findViewById<TextView>(ViewIds.textStepSubtitle).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            0,
            TintRes.ic_step_subtitle
        )

        // The sample images come from IdCardCheckSettings rather than fixed resources.
        findViewById<ImageView>(ViewIds.imageCardSample1).let { v ->
            v.setImageResource(cardSettings.firstImageRes())
        }
        findViewById<ImageView>(ViewIds.imageCardSample2).let { v ->
            v.setImageResource(cardSettings.secondImageRes())
        }

        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint flags already set. The same underline is
        // applied to all three link-like texts below.
        findViewById<TextView>(ViewIds.textNoId)
            .apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            .let {
                ViewUtils.setOnClick(it, ::onNoIdClick)
            }
        findViewById<TextView>(ViewIds.textUnder18)
            .apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }.let {
                ViewUtils.setOnClick(it, ::onUnder18Click)
            }
        findViewById<TextView>(ViewIds.textPrivacyPolicy)
            .apply {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            .let { ViewUtils.setOnLinkClick(it, navigator::goPrivacyPolicy) }
        // Each note is numbered from 1 and the notes are joined by newlines, giving for example
        // "(1) first note", "(2) second note" and "(3) third note" on separate lines.
        findViewById<TextView>(ViewIds.textStep2Footer).text = listOf(
            StringRes.id_card_check_step2_note1,
            StringRes.id_card_check_step2_note2,
            StringRes.id_card_check_step2_note3
        )
            .mapIndexed { index, i -> "(" + (index + 1) + ") " + getString(i) }
            .joinToString("\n")
        findViewById<TextView>(ViewIds.buttonStart).let {
            // A corner radius of 0f gives the button square corners, unlike the step number
            // backgrounds, which use the default radius.
            it.background = BackgroundDrawable(it.resources, ColorRes.primary, cornerRadius = 0f)
            ViewUtils.setOnClick(it) {
                // The event is tracked before the submit screen is launched. The DEFAULT request
                // code used here is the one onActivityResult checks.
                appTracker.trackEventName("id_check_start_process")
                startActivityForResult(
                    Intent(this, IdCardCheckSubmitActivity::class.java),
                    RequestCode.DEFAULT.code
                )
            }
        }
    }
}
