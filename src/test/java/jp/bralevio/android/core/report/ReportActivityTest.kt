/*
 * Tests the report screen for a user and for a post. The user report checks that the submit button
 * stays disabled for a reason of only whitespace. It then picks a 64-byte file, submits, and
 * checks that the server has the uploaded bytes under the file name the report carries, with the
 * user, reason and category. The post report goes from a timeline row's report icon through a
 * bottom sheet. After the report is stored, a pull to refresh must drop the post from the ALL
 * timeline.
 */
package jp.bralevio.android.core.report

import android.widget.Button
import android.widget.EditText
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import android.view.View
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.timeline.TimelineType
import jp.bralevio.android.core.timeline.Timelines
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    @Test
    fun aUserReportUploadsItsImageThenSendsCategoryReasonAndFileName() {
        AppTesting.signUp()
        val ren = AppTesting.otherUser("Ren")
        // The profile is fetched through the app's interactor so that reportUser gets the
        // client-side user object.
        val user = AppTesting.await(AppTesting.koin<UserInteractor>().getUserProfile(ren.id)).user!!
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.navigator.reportUser(user)
        // reportUser only records an intent, so ReportActivity is built and set up by hand from
        // it.
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTesting.settle()
        assertTrue(AppTesting.texts(report).contains("Ren"))

        val submit = report.findViewById<Button>(R.id.buttonReportSubmit)
        val reason = report.findViewById<EditText>(R.id.editReportReason)
        reason.setText("   ")
        // A reason of only spaces counts as empty, so submit stays disabled.
        assertFalse(submit.isEnabled)
        reason.setText("sends spam")
        assertTrue(submit.isEnabled)
        // The 64 bytes give a known size to look for in the server's uploads.
        val image = File(report.cacheDir, "shot.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Calling onImagesPicked directly stands in for the image picker, using the file's path.
        report.onImagesPicked(listOf(image.path))
        submit.performClick()

        AppTesting.waitFor("the report") { synchronized(server.state) { server.state.reports.isNotEmpty() } }
        val sent = synchronized(server.state) { server.state.reports.single() }
        assertEquals(ren.id.toString(), sent["user"])
        assertEquals("sends spam", sent["reason"])
        // No category was chosen, so the report sends "0".
        assertEquals("0", sent["category"])
        // The report's screenshot_filename must name an upload whose stored size is the picked
        // file's 64 bytes.
        assertEquals(64, synchronized(server.state) { server.state.uploads[sent["screenshot_filename"]] }?.size)
        // After a successful send the report screen finishes itself.
        AppTesting.waitFor("the screen to close") { report.isFinishing }
    }

    @Test
    fun aPostReportedFromItsRowLeavesTheAllTimeline() {
        val ren = AppTesting.otherUser("Ren")
        Timelines.post(ren, "buy my stuff")
        AppTesting.signUp()
        val main = AppTesting.launch(MainActivity::class.java).get()
        val all = Timelines.timeline(main, TimelineType.ALL)
        AppTesting.waitFor("the post") { "buy my stuff" in Timelines.shownTexts(all) }
        Timelines.row(all, "buy my stuff").findViewById<View>(R.id.imageReport).performClick()
        // The wait lets the report icon's sheet appear before chooseInSheet picks from it.
        AppTesting.settle(300)
        Timelines.chooseInSheet()
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editReportReason).setText("spam")
        report.findViewById<Button>(R.id.buttonReportSubmit).performClick()

        // Only a report that carries a "post" key counts, which separates it from user reports.
        AppTesting.waitFor("the report") { synchronized(server.state) { server.state.reports.any { it["post"] != null } } }
        // The timeline is reloaded by pulling to refresh, and the reported post must then be gone
        // from it.
        Timelines.pullToRefresh(all)
        AppTesting.waitFor("the post to leave") { "buy my stuff" !in Timelines.shownTexts(all) }
    }
}
