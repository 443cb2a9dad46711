/*
 * Tests that maintenance settings in the server's config reach the app. The config is written
 * under the server-state lock before MainActivity launches, so the launch already reads it. The
 * whole-app flag shows the maintenance dialog on the launcher screen. A feature listed under
 * maintenance makes the app show the feature dialog instead of sending the call.
 */
package jp.bralevio.android.core.maintenance

import android.widget.Button
import android.widget.EditText
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.report.ReportActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {

    @Test
    fun theServersMaintenanceFlagShowsTheWholeAppDialogOnTheLauncher() {
        AppTesting.signUp()
        synchronized(server.state) { server.state.config["is_maintenanced"] = "1" }
        val main = AppTesting.launch(MainActivity::class.java).get()
        AppTesting.waitFor("the maintenance dialog") { AppTesting.dialogWith(main.getString(R.string.common_title_dialog_maintenance)) != null }
    }

    @Test
    fun aFeatureUnderMaintenanceStopsItsCallsAndShowsTheFeatureDialog() {
        val me = AppTesting.signUp()
        synchronized(server.state) { server.state.config["maintenance_features"] = "posts" }
        val main = AppTesting.launch(MainActivity::class.java).get()
        // Reporting waits until the Koin-held FeatureMaintenance reports Post as under
        // maintenance. Otherwise the report could be sent before the config arrives.
        AppTesting.waitFor("the config") { AppTesting.koin<FeatureMaintenance>().isFeatureUnderMaintenance(Feature.Post) }
        main.navigator.reportPost(me, Post(id = 1, text = "hi", createdAt = 1), RequestCode.IN_APP_REPORT)
        // The report screen is built from the intent that reportPost started.
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.editReportReason).setText("spam")
        report.findViewById<Button>(R.id.buttonReportSubmit).performClick()

        AppTesting.waitFor("the feature maintenance dialog") { AppTesting.dialogWith(report.getString(R.string.maintenance_dialog_title)) != null }
        // No report reached the server, so a post report counts under Feature.Post and its call
        // was stopped before sending.
        assertTrue(synchronized(server.state) { server.state.reports.isEmpty() })
    }
}
