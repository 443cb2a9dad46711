/*
 * Shows whether the phone number check is complete and offers the matching next step. The state is
 * chosen by whether the Args number is empty. Both branches feed bindStatus, which sets the
 * colour, icon, texts and action button. The complete state asks for confirmation before reopening
 * the check screen, while the incomplete state opens it directly. A RESULT_OK from that screen
 * closes this one.
 */
package jp.bralevio.android.core.phonenumbercheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import app.support.getArgs
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.common.view.getContextColor
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.setOnClick
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.activity_phone_number_check_status.*

/**
 * Shows a phone number check status.
 */
class PhoneNumberCheckStatusActivity : BaseActivity() {
    
    // Launch arguments, read from the intent by getArgs; an empty phoneNumber selects the
    // incomplete state.
    @Parcelize
    class Args(
            val phoneNumber: String
    ) : Parcelable
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.phoneNumberCheckStatus)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.phoneNumberCheckStatusTitle)
        val args: Args = intent.getArgs()
        // A non-empty number selects the complete state: success colour and icon, the number
        // inside the message title, and a change-number button.
        if (args.phoneNumber.isNotEmpty()) {
            bindStatus(
                    colorRes = ColorRes.statusSuccess,
                    iconRes = TintRes.iconSuccess,
                    titleRes = StringRes.phoneNumberCheckStatusCompleteTitle,
                    messageTitle = getString(StringRes.phoneNumberCheckStatusCompleteMessage, args.phoneNumber),
                    messageDescription = getString(
                            StringRes.phoneNumberCheckStatusCompleteDescription,
                            getString(StringRes.coreAppName)),
                    buttonTextRes = StringRes.changePhoneNumber,
                    onAction = this::onChangePhoneNumberClick)
        } else {
            // An empty messageTitle makes bindStatus hide that text view.
            bindStatus(
                    colorRes = ColorRes.statusFailure,
                    iconRes = TintRes.iconFailure,
                    titleRes = StringRes.phoneNumberCheckStatusIncompleteTitle,
                    messageTitle = "",
                    messageDescription = getString(StringRes.phoneNumberCheckStatusIncompleteDescription),
                    buttonTextRes = StringRes.checkPhoneNumber,
                    onAction = this::goPhoneNumberCheck)
        }
    }
    
    private fun goPhoneNumberCheck() {
        navigator.openPhoneNumberCheck(RequestCode.PHONE_NUMBER_CHECK)
    }
    
    // Sets each status view from its arguments, so one call fully describes a state.
    private fun bindStatus(
            colorRes: Int,
            iconRes: Int,
            titleRes: Int,
            messageTitle: CharSequence,
            messageDescription: CharSequence,
            buttonTextRes: Int,
            onAction: () -> Unit
    ) {
        statusBackground.setBackgroundColor(getContextColor(colorRes))
        imageStatus.setImageDrawable(getTintedIcon(iconRes))
        textStatusTitle.setText(titleRes)
        textStatusMessageTitle.text = messageTitle
        // GONE rather than INVISIBLE, so the empty title takes no space in the incomplete layout.
        textStatusMessageTitle.visibility = if (messageTitle.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textStatusMessageDescription.text = messageDescription
        // The click handler and the label are set together, so the button always runs the action
        // that matches its text.
        buttonAction.setOnClick(onAction)
        buttonAction.setText(buttonTextRes)
    }
    
    private fun onChangePhoneNumberClick() {
        // Changing an already completed number goes through a confirmation alert, and only its
        // positive button reaches goPhoneNumberCheck.
        sharedState.showAlertWithResources(
                titleRes = StringRes.changePhoneNumberAlertTitle,
                messageRes = StringRes.changePhoneNumberAlertMessage,
                positiveRes = StringRes.changePhoneNumberAlertConfirm,
                onPositiveButtonClick = this::goPhoneNumberCheck)
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Unlike the check screen, this one finishes without a setResult call of its own.
        if (requestCode == RequestCode.PHONE_NUMBER_CHECK.code && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
