/*
 * Switches on the debug configuration through a system property for the whole class, signs up,
 * opens the main screen, and presses volume down to raise the debug panel. The helpers read an
 * AlertDialog's list items as strings and click one by name, then let the looper settle so that
 * whatever the item opens becomes the latest dialog or toast. Each panel item is then checked by
 * what it produces: the analytics log, event toasts, the mediation test suite, and the list of
 * test dialogs.
 */
package jp.bralevio.android.core

import android.app.Dialog
import android.view.KeyEvent
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.analytics.AppAnalytics
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The debug panel, which a volume-down press opens in the debug configuration (the setting marinchat.debug). */
@RunWith(RobolectricTestRunner::class)
class KeyEventHandlerTest {

    companion object {
        @BeforeClass @JvmStatic
        fun debugConfiguration() {
            // Set in @BeforeClass so it is already in place when the app starts in any test of
            // this class. It is cleared in @AfterClass so later classes run in the release
            // configuration.
            System.setProperty("marinchat.debug", "true")
        }

        @AfterClass @JvmStatic
        fun releaseConfiguration() {
            System.clearProperty("marinchat.debug")
        }
    }

    private fun items(dialog: Dialog): List<String> {
        val list = (dialog as AlertDialog).listView
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    private fun pick(dialog: Dialog, name: String) {
        val list: ListView = (dialog as AlertDialog).listView
        val index = items(dialog).indexOf(name)
        // Clicks with the item's own view, position and id, as a real tap does, so the dialog's
        // item listener runs.
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        AppTesting.settle(100)
    }

    @Test
    fun volumeDownOpensThePanelWhoseItemsShowTestDialogsTheAnalyticsLogAndToastEachEvent() {
        AppTesting.signUp()
        // nanoTime makes the event name unique, so finding it in the log proves this run logged
        // it.
        val logged = "debug_check_" + System.nanoTime()
        AppTesting.koin<AppAnalytics>().trackEventName(logged)
        val app = RuntimeEnvironment.getApplication()
        val activity = AppTesting.launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).get()

        // Sends both the key-down and the key-up, as a real press would.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
        val panel = ShadowDialog.getLatestDialog()
        assertEquals(listOf("dialogs", "Analytics log", "Analytics toast false", "MediationTestSuite"), items(panel))
        pick(panel, "Analytics log")
        assertTrue(AppTesting.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "event: $logged" in it })

        // The label shows the toast setting as off. Picking it turns toasting on, so the next
        // tracked event appears as a toast with the "event: " prefix.
        pick(panel, "Analytics toast false")
        AppTesting.koin<AppAnalytics>().trackEventName("post_click")
        assertEquals("event: post_click", ShadowToast.getTextOfLatestToast())

        pick(panel, "MediationTestSuite")
        assertEquals("Mediation Test Suite", AppTesting.texts(ShadowDialog.getLatestDialog().window!!.decorView).first())
        pick(panel, "dialogs")
        assertEquals(listOf("maintenance", "matchCallThankYou", "noImage"), items(ShadowDialog.getLatestDialog()))
        // The flag lives on the KeyEventHandler object and stays set for the rest of the process,
        // so it is switched off at the end of the test.
        KeyEventHandler.isEnabled = false
    }
}
