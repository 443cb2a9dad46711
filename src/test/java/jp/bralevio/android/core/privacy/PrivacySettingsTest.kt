/*
 * Checks the privacy settings screen, opened through SettingsActivity's navigator inside
 * SingleFragmentActivity. Switch taps are expected on the server only once the screen has been
 * destroyed, they survive a recreate, and a switch turned before the additional settings load is
 * neither lost nor overwritten. The blocked users row opens BlockingActivity.
 */
package jp.bralevio.android.core.privacy

import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.SettingsTesting.tap
import jp.bralevio.android.core.setting.block.BlockingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class PrivacySettingsTest {

    @Test
    fun theSwitchesAreSavedWhenTheScreenClosesAndTheBlockedUsersRowOpensItsList() {
        val me = AppTesting.signUp()
        // Making the user VIP on the server and fetching the profile brings the VIP section into
        // the screen.
        synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.vip = true }
        val users = AppTesting.koin<UserInteractor>()
        AppTesting.await(users.getUserProfile(me.id))
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        host.screenNavigator.openPrivacySettings()
        val controller = AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
        val screen = controller.get()
        val shown = AppTesting.texts(screen)
        // The VIP header must be found and must come before the invisible footprint row.
        assertTrue(shown.toString(), shown.indexOf(screen.getString(StringRes.vipSettingsHeader)) in 0 until shown.indexOf(screen.getString(StringRes.vipInvisibleFootprint)))

        // Each row is tapped once; after the screen closes the server must show isPrivate and
        // mutualChat on and phoneOn off, and invisible footprint mode on.
        for (row in listOf(StringRes.followPermission, StringRes.mutualChat, StringRes.allowIncomingVoiceCalls, StringRes.vipInvisibleFootprint)) {
            tap(screen, screen.getString(row))
        }
        // A rotation before the screen closes keeps what was turned.
        controller.recreate()
        val rotated = controller.get()
        tap(rotated, screen.getString(StringRes.blockedUsers))
        assertEquals(BlockingActivity::class.java.name, shadowOf(rotated).nextStartedActivity.component!!.className)
        rotated.finish()
        // The save is awaited only after the controller has been destroyed.
        controller.pause().stop().destroy()

        AppTesting.waitFor("the settings saved") {
            synchronized(AppTesting.server.state) { AppTesting.server.state.users[me.id]!!.run { isPrivate && mutualChat && !phoneOn } }
        }
        // The footprint mode is read back through the additional settings call, not from the
        // server state.
        assertTrue(AppTesting.await(users.getAdditionalSettings()).vipInvisibleFootprintMode)
    }

    @Test
    fun aSwitchTurnedBeforeTheLaterSettingArrivesIsKeptAndSaved() {
        val me = AppTesting.signUp()
        val host = AppTesting.launch(SettingsActivity::class.java).get()
        host.screenNavigator.openPrivacySettings()
        val intent = shadowOf(host).nextStartedActivity
        // The server answers nothing while its state is held, so the switch turns before the additional settings come.
        val controller = synchronized(AppTesting.server.state) {
            AppTesting.launch(SingleFragmentActivity::class.java, intent).also { tap(it.get(), it.get().getString(StringRes.allowIncomingVoiceCalls)) }
        }
        // Settling lets the held requests answer before the screen is closed.
        AppTesting.settle()
        controller.get().finish()
        controller.pause().stop().destroy()

        // The tap made before the settings arrived must still reach the server as phoneOn off.
        AppTesting.waitFor("the switch saved") { synchronized(AppTesting.server.state) { !AppTesting.server.state.users[me.id]!!.phoneOn } }
    }
}
