/*
 * Shows the state of an ID card check in one of three modes, read from the "mode" extra that
 * Launcher.start writes. onCreate fills one layout per mode with a background colour, icon, title
 * and message. In Checking mode a contact link may be added that opens the inquiry form directly.
 * In Success mode the link first asks for confirmation in a dialog. In Failed mode a retry button
 * reopens the submission guide through the presenter, and a successful return from that guide
 * finishes this activity.
 */
package jp.bralevio.android.core.idcardcheck

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.inSpans
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.IdCardCheckPolicy
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.resource.IconProvider
import jp.bralevio.common.text.applySpans
import jp.bralevio.common.view.ViewUtils
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class IdCardCheckStatusActivity : BaseActivity() {

    private val iconProvider: IconProvider by inject()
    private val presenter: IdCardCheckPresenter by inject { parametersOf(this) }
    /**
     * Decides whether the Checking message gets a contact link.
     */
    private val contactPolicy: IdCardCheckPolicy by inject { parametersOf(this) }
    /**
     * Parsed once on first use; a missing extra becomes valueOf(""), which throws
     * IllegalArgumentException, so the activity must be started with a valid Mode name, as
     * Launcher.start does.
     */
    private val currentMode: Mode by lazy { Mode.valueOf(intent?.extras?.getString("mode") ?: "") }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a submission from the guide, this Failed page closes instead of staying on screen.
        if (presenter.isIdCardSubmitResult(requestCode, resultCode)) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_id_card_check_status)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.id_card_check_status_title)

        val close = findViewById<MaterialButton>(ViewIds.buttonAction)
        val status = findViewById<TextView>(ViewIds.textStatusMessageTitle)
        // The action button is only offered after a failed check
        close.visibility = if (currentMode == Mode.Failed) View.VISIBLE else View.GONE
        // The text is set in every mode but only shown in Failed, where the button is the retry
        // action.
        close.setText(StringRes.id_card_check_retry)
        // The status message title view is hidden in all three modes.
        status.visibility = View.GONE

        when (currentMode) {
            Mode.Checking -> {
                val color = ViewUtils.getColor(this, ColorRes.id_card_check_checking)
                findViewById<View>(ViewIds.viewStatusBackground).setBackgroundColor(color)
                findViewById<ImageView>(ViewIds.imageStatus).setImageResource(iconProvider.checkingIcon())
                findViewById<TextView>(ViewIds.textStatusTitle).text = getString(StringRes.id_card_check_status_checking_title)
                findViewById<TextView>(ViewIds.textStatusMessageDescription).apply {
                    // Needed so the ClickableSpan added below receives taps; without it the link
                    // text does nothing.
                    movementMethod = LinkMovementMethod.getInstance()
                    text = SpannableStringBuilder()
                        .append(this@IdCardCheckStatusActivity.resources.getString(StringRes.id_card_check_status_checking_message))
                        .append(
                            if (contactPolicy.shouldRemindIdCardCheck()) {
                                SpannableStringBuilder()
                                    .append("\n")
                                    .append(
                                        getString(StringRes.id_card_check_status_checking_message_contact)
                                            .applySpans(listOf(
                                                UnderlineSpan(),
                                                object : ClickableSpan() {
                                                    override fun onClick(widget: View) {
                                                        openContactUs()
                                                    }
                                                }
                                            ))
                                    )
                            } else {
                                ""
                            }
                        )
                }
            }
            Mode.Success -> {
                val color = ViewUtils.getColor(this, ColorRes.id_card_check_success)
                findViewById<View>(ViewIds.viewStatusBackground).setBackgroundColor(color)
                findViewById<ImageView>(ViewIds.imageStatus).setImageResource(iconProvider.successIcon())
                findViewById<TextView>(ViewIds.textStatusTitle).text = getString(StringRes.id_card_check_status_success_title)

                findViewById<TextView>(ViewIds.textStatusMessageDescription).apply {
                    movementMethod = LinkMovementMethod.getInstance()
                    text = SpannableStringBuilder()
                        .append(getString(StringRes.id_card_check_status_success_message, getString(StringRes.id_card_check_status_success_subject)))
                        .append(SpannableStringBuilder().append("\n\n").apply {
                            // inSpans applies both spans only to the text appended inside its
                            // block, so the two leading newlines stay plain and are not clickable.
                            inSpans(
                                UnderlineSpan(),
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        showContactDialog()
                                    }
                                }
                            ) {
                                append(getString(StringRes.id_card_check_contact_link))
                            }
                        })
                }
            }
            Mode.Failed -> {
                val color = ViewUtils.getColor(this, ColorRes.id_card_check_failed)
                findViewById<View>(ViewIds.viewStatusBackground).setBackgroundColor(color)
                findViewById<ImageView>(ViewIds.imageStatus).setImageResource(iconProvider.failedIcon())
                findViewById<TextView>(ViewIds.textStatusTitle).text = getString(StringRes.id_card_check_status_failed_title)
                // Plain text with no links, so no movement method is set here.
                findViewById<TextView>(ViewIds.textStatusMessageDescription).text = getString(StringRes.id_card_check_status_failed_message)

                // The guide is started for a result from this activity, so a successful submission
                // reaches onActivityResult and closes this page.
                ViewUtils.setThrottledClickListener(close) {
                    presenter.openGuide(this)
                }
            }
        }
    }

    private fun openContactUs() {
        // Opens the inquiry form with its topic preset to ID card check.
        ReportInquiryActivity.start(this, ReportTopic.ID_CARD_CHECK)
    }

    private fun showContactDialog() {
        // Only the positive button opens the inquiry form; the negative button is labelled cancel
        // and has no handler here.
        sharedState.showAlertWithResources(
            titleRes = StringRes.id_card_check_contact_dialog_title,
            messageRes = StringRes.id_card_check_contact_dialog_message,
            positiveRes = StringRes.id_card_check_contact_dialog_positive,
            negativeRes = StringRes.common_cancel,
            onPositiveButtonClick = ::openContactUs
        )
    }

    /**
     * Constant names travel as the "mode" extra and are parsed back with valueOf, so renaming one
     * breaks intents built with the old name.
     */
    enum class Mode {
        Checking,
        Success,
        Failed
    }

    companion object Launcher {
        /**
         * Writes the extra under the same "mode" key that currentMode reads.
         */
        fun start(context: Context, mode: Mode) {
            context.startActivity(
                Intent(context, IdCardCheckStatusActivity::class.java)
                    .putExtra("mode", mode.name)
            )
        }
    }
}
