/*
 * Checks the error path of a failing request. Reporting a post the server does not know makes the
 * submission fail, and the error dialog's title carries the error code in parentheses. The
 * dialog's positive button opens the inquiry screen, preset to the bug-report topic and carrying
 * the same code in the intent.
 */
package jp.bralevio.android.core.base

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportActivity
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.common.RequestCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorDialogTest {

    @Test
    fun aFailedCallShowsTheErrorWithItsCodeAndABugReportLink() {
        val me = AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        // The post exists only locally (id, text, creation time) and its id is not on the server,
        // so the report call fails.
        main.navigator.reportPost(me, Post(id = 987654, text = "gone", createdAt = 1), RequestCode.IN_APP_REPORT)
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editReportReason).setText("spam")
        report.findViewById<Button>(R.id.buttonReportSubmit).performClick()

        // The dialog is found by its full title, for example the error title followed by " (-6)",
        // so both the text and the code must match.
        val title = report.getString(R.string.error_title) + " (-6)"
        AppTesting.waitFor("the error dialog") { AppTesting.dialogWith(title) != null }
        val dialog = AppTesting.dialogWith(title) as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.settle()
        val inquiry = shadowOf(report).nextStartedActivity
        assertEquals(ReportInquiryActivity::class.java.name, inquiry.component!!.className)
        // Both extras are read with a default of 0, so a missing extra fails the equality instead
        // of throwing.
        assertEquals(ReportTopic.BUG_REPORT.stringId, inquiry.getIntExtra("topic_id", 0))
        assertEquals(-6, inquiry.getIntExtra("error_code", 0))
    }
}
