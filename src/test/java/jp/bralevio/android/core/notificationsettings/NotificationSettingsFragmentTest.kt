/*
 * Tests the extra notification settings screen reached from SettingsActivity. A type switch saves
 * its own setting on the server, and the master switch turns push notifications off and disables
 * the type switches. Each tap is followed by waiting for the server state, then a settle, so the
 * switch is read after the app redraws.
 */
package jp.bralevio.android.core.notificationsettings

import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.common.titleResId
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting
import jp.bralevio.android.core.setting.SettingsTesting.tap
import androidx.appcompat.widget.SwitchCompat
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class NotificationSettingsFragmentTest {

    @Test
    fun aTypeSwitchSavesItsSettingAndTheMasterSwitchTurnsAllOff() {
        val me = AppTesting.signUp()
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        host.screenNavigator.openExtraSettings()
        // openExtraSettings starts a SingleFragmentActivity, which is launched from that started
        // intent.
        val screen = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(host).nextStartedActivity).get()
        // A switch is found through its row: the parent of the title text must hold exactly one
        // SwitchCompat, or single() fails.
        fun switchOf(title: Int) = (SettingsTesting.find(screen.window.decorView, screen.getString(title))!!.parent as ViewGroup)
            .let { row -> (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<SwitchCompat>().single() }
        val like = AdditionalSetting.NOTIFICATION_LIKE.titleResId()
        assertTrue(switchOf(like).isChecked)

        tap(screen, screen.getString(like))
        // Tapping the like row sets the user's "like" notification to false on the server.
        AppTesting.waitFor("the like setting saved") { synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.notifications["like"] == false } }
        AppTesting.settle()
        assertFalse(switchOf(like).isChecked)

        tap(screen, screen.getString(StringRes.allNotifications))
        AppTesting.waitFor("all notifications off") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.pushNotification } }
        AppTesting.settle()
        assertFalse(switchOf(StringRes.allNotifications).isChecked)
        // With everything off, a type switch such as reply can no longer be changed.
        assertFalse(switchOf(AdditionalSetting.NOTIFICATION_REPLY.titleResId()).isEnabled)
    }
}
