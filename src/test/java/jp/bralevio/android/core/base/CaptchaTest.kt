/*
 * Checks that a captcha demanded by the server interrupts an ordinary request. A report submission
 * brings up the captcha dialog, and its action sends a token that the server accepts by clearing
 * its captchaRequired flag. The dialog then closes while the report screen stays open, so the
 * interrupted flow is not abandoned.
 */
package jp.bralevio.android.core.base

import android.widget.Button
import android.widget.EditText
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.report.ReportActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptchaTest {

    @Test
    fun anAnswerAskingForACaptchaOpensItAndItsTokenIsVerifiedByTheServer() {
        val me = AppTesting.signUp()
        val ren = AppTesting.otherUser("Ren")
        // The other user's profile is fetched through the app, so reportUser gets the same kind of
        // object the app passes.
        val user = AppTesting.await(AppTesting.koin<UserInteractor>().getUserProfile(ren.id)).user!!
        // Set after the profile fetch, so the first request to meet the demand is the report
        // submission.
        synchronized(server.state) { server.state.users[me.id]!!.captchaRequired = true }
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.navigator.reportUser(user)
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editReportReason).setText("spam")
        report.findViewById<Button>(R.id.buttonReportSubmit).performClick()

        val title = report.getString(R.string.captcha_title)
        AppTesting.waitFor("the captcha") { AppTesting.dialogWith(title) != null }
        val captcha = AppTesting.dialogWith(title)!!
        captcha.findViewById<Button>(R.id.syntheticButtonAction1).performClick()
        // The server clears the flag only when it accepts a token, so this proves the token
        // reached it.
        AppTesting.waitFor("the server to accept the token") { synchronized(server.state) { !server.state.users[me.id]!!.captchaRequired } }
        AppTesting.waitFor("the captcha to close") { !captcha.isShowing }
        // The report screen must survive the captcha round trip rather than finish.
        assertFalse(report.isFinishing)
    }
}
