/*
 * Runs a phone-number verification screen: it asks the user interactor to send a PIN by SMS, lets
 * the user resend it or request a phone call, and submits the entered PIN. The intent's Args only
 * decide whether the call option is shown. Each request is an Rx chain observed on the main thread
 * and registered with addDisposable, and failures go to showError. A confirmed submission ends the
 * activity with RESULT_OK.
 */
package jp.bralevio.android.core.phonenumbercheck

import app.support.getArgs
import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.R
import jp.bralevio.android.core.api.error.AppError
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.utils.ProgressTransformer as ActivityTransformer
import jp.bralevio.common.view.setOnClick as onClick
import jp.bralevio.common.view.setOnItemClick as onMenuItemClick
import kotlinx.android.parcel.Parcelize
import org.koin.android.ext.android.getKoin

class PhoneNumberCheckSubmitActivity : BaseActivity() {

    /**
     * Launch arguments read from the intent in onCreate; countryCode is compared as an exact
     * string, so "81" without the plus hides the call option.
     */
    @Parcelize
    class Args(val countryCode: String) : Parcelable

    /**
     * Resolves the interactor from Koin on first access without locking; every access in this
     * class happens on the main thread.
     */
    private val userInteractorLazy = lazy(LazyThreadSafetyMode.NONE) {
        this.getKoin().get<UserRepository>()
    }

    private val userInteractor: UserRepository by userInteractorLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_phone_number_check_submit)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.setTitle(R.string.label_phone_number_check_submit)

        val args = intent.getArgs<Args>()
        val callView = this.findViewById<TextView>(R.id.text_view_request_call)
        // The call option is only offered for the +81 country code
        callView.visibility = if (args.countryCode == "+81") View.VISIBLE else View.GONE
        callView.onClick {
            this.onCallClick()
        }
        val requestSmsCodeView = this.findViewById<TextView>(R.id.buttonResend)
        requestSmsCodeView.onClick {
            this.onResendSmsClick()
        }
        val pinCodeView = this.findViewById<EditText>(R.id.editSms)
        // RxBinding emits the current text on subscribe, so a restored four-character PIN is
        // submitted again after recreation. Submission fires whenever the text becomes exactly
        // four characters that are not all whitespace: "12 4" passes, "    " does not, a fifth
        // character does not resubmit, but deleting back to four does.
        this.addDisposable(
            pinCodeView.textChanges()
                .subscribe { text ->
                    if (text.length == 4 && !text.isBlank()) {
                        this@PhoneNumberCheckSubmitActivity.submitSmsCode()
                    }
                }
        )
        // Skipped on recreation so a rotation does not send another SMS; false suppresses the sent
        // message for this automatic request.
        if (savedInstanceState == null) {
            this.requestSmsCode(false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Unlike the text watcher, this item submits non-blank text of any length.
        menu.add(R.string.menu_next)
            .also { item ->
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                item.onMenuItemClick {
                    val pinCodeView = this.findViewById<EditText>(R.id.editSms)
                    if (!pinCodeView.text.isBlank()) {
                        this@PhoneNumberCheckSubmitActivity.submitSmsCode()
                    }
                }
            }
        return super.onCreateOptionsMenu(menu)
    }

    private fun onCallClick() {
        this.sharedState.showAlertWithResources(
            negativeRes = R.string.dialog_message_call_cancel,
            positiveRes = R.string.dialog_message_call_request,
            messageRes = R.string.dialog_message_call_message,
            onPositiveButtonClick = this::requestPhoneNumberCheckCallCode
        )
    }

    private fun onResendSmsClick() {
        // The resend dialog reuses the call dialog's button labels; confirming resends and shows
        // the sent message.
        this.sharedState.showAlertWithResources(
            negativeRes = R.string.dialog_message_call_cancel,
            positiveRes = R.string.dialog_message_call_request,
            messageRes = R.string.dialog_message_sms_resend,
            onPositiveButtonClick = {
                this.requestSmsCode(true)
            }
        )
    }

    /**
     * withMessage is false only for the automatic request from onCreate and true for a confirmed
     * resend.
     */
    private fun requestSmsCode(withMessage: Boolean) {
        this.addDisposable(
            this.userInteractor.requestPhoneNumberCheckSmsCode()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ActivityTransformer<Unit>(this))
                .subscribe({
                    if (withMessage) {
                        this.sharedState.showMessageResource(R.string.message_sms_sent)
                    }
                }, this::showError)
        )
    }

    private fun requestPhoneNumberCheckCallCode() {
        this.addDisposable(
            this.userInteractor.requestPhoneNumberCheckCallCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.sharedState.showMessageResource(R.string.message_phone_call_sent)
                }, this::showError)
        )
    }

    /**
     * Reads the field at call time, so both triggers submit whatever is currently entered.
     */
    private fun submitSmsCode() {
        this.addDisposable(
            this.userInteractor.submitIdentityCode(this.findViewById<EditText>(R.id.editSms).text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Not cancelable, so the activity finishes only through the positive button,
                    // which returns RESULT_OK with the launching intent as data.
                    this.sharedState.showAlertWithResources(
                        cancelable = false,
                        positiveRes = R.string.dialog_next_text_send_message,
                        messageRes = R.string.dialog_message_phone_number_check_completed,
                        onPositiveButtonClick = {
                            this.setResult(Activity.RESULT_OK, this.intent)
                            this.finish()
                        }
                    )
                }, {
                    // When errorResponse gives null, the safe call fails the comparison and the
                    // error falls through to showError, as does any code other than NotFound.
                    val error = AppError.errorResponse(it)
                    if (error?.errorCode == AppError.Type.NotFound.value) {
                        this.sharedState.showMessageResource(R.string.error_pincode_not_found)
                    } else {
                        this.showError(it)
                    }
                })
        )
    }
}
