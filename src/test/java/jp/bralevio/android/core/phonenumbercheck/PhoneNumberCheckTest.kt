/*
 * Walks phone number verification from the status screen through number entry, the SMS code
 * screen, a resend, the call request and the accepted code. Each screen is built from the intent
 * the previous one started. Server state is read and cleared under its lock. Codes are cleared
 * before each resend or call, so a new code's arrival can be told from the old one.
 */
package jp.bralevio.android.core.phonenumbercheck

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import com.hbb20.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhoneNumberCheckTest {

    /**
     * Takes the next started intent off the queue, or null if none has started yet.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity

    /**
     * The code the server issued for the given uuid, or null if none is held.
     */
    private fun code(uuid: String) = synchronized(server.state) { server.state.phoneCodes[uuid] }

    /**
     * Waits for an alert showing the message, taps its positive button, and settles.
     */
    private fun confirm(message: Int) {
        val text = RuntimeEnvironment.getApplication().getString(message)
        AppTesting.waitFor("the alert") { AppTesting.dialogWith(text) != null }
        val alert = AppTesting.dialogWith(text) as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.settle()
    }

    @Test
    fun aNumberIsEnteredTheCodeResentCalledForAndAcceptedFromTheStatusScreen() {
        val me = AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.navigator.openPhoneNumberStatus("")
        val status = Robolectric.buildActivity(PhoneNumberCheckStatusActivity::class.java, next(main)).setup().get()
        assertEquals(status.getString(R.string.phoneNumberCheckStatusIncompleteTitle), status.findViewById<TextView>(R.id.textStatusTitle).text.toString())
        status.findViewById<View>(R.id.buttonAction).performClick()

        val entry = Robolectric.buildActivity(PhoneNumberCheckActivity::class.java, next(status)).setup().get()
        // Country code 81 with "09012345678" reaches the server as "+819012345678", so the leading
        // zero is dropped.
        entry.findViewById<CountryCodePicker>(R.id.countryCodePicker).setCountryForPhoneCode(81)
        entry.findViewById<EditText>(R.id.editPhoneNumber).setText("09012345678")
        val menu = shadowOf(entry).optionsMenu
        // The first options menu item submits the number.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        var submitIntent: android.content.Intent? = null
        // next() takes the intent off the queue, so the wait keeps the one it found.
        AppTesting.waitFor("the code screen") { next(entry)?.also { submitIntent = it } != null }
        assertEquals(PhoneNumberCheckSubmitActivity::class.java.name, submitIntent!!.component!!.className)
        assertTrue(synchronized(server.state) { server.state.phoneVerifications.values.any { it["mobile_number"].asString == "+819012345678" } })

        val submit = Robolectric.buildActivity(PhoneNumberCheckSubmitActivity::class.java, submitIntent).setup().get()
        AppTesting.waitFor("the SMS code") { code(me.uuid!!) != null }
        // Clearing the codes means the next wait only passes on the resent code.
        synchronized(server.state) { server.state.phoneCodes.clear() }
        submit.findViewById<View>(R.id.buttonResend).performClick()
        confirm(R.string.dialog_message_sms_resend)
        AppTesting.waitFor("a new SMS code") { code(me.uuid!!) != null }
        AppTesting.settle()
        val call = submit.findViewById<View>(R.id.text_view_request_call)
        // The call option shows once a code has been resent, apart from the code field and the
        // resend button.
        assertEquals(View.VISIBLE, call.visibility)
        AppTesting.assertShownApart(submit.findViewById(R.id.editSms), submit.findViewById(R.id.buttonResend), call)
        synchronized(server.state) { server.state.phoneCodes.clear() }
        call.performClick()
        confirm(R.string.dialog_message_call_message)
        AppTesting.waitFor("the call's code") { code(me.uuid!!) != null }
        AppTesting.settle()

        // Entering the code is enough; the check completes with no further tap, and the server
        // marks it "success".
        submit.findViewById<EditText>(R.id.editSms).setText(code(me.uuid!!))
        AppTesting.waitFor("the check to complete") { synchronized(server.state) { server.state.users[me.id]!!.phoneCheckStatus } == "success" }
        confirm(R.string.dialog_message_phone_number_check_completed)
        // After the completion alert, the code screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).resultCode)
        assertTrue(submit.isFinishing)
    }
}
