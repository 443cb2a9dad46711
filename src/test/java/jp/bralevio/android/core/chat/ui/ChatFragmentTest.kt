/*
 * Opens the chat-settings page from the talk tab's menu. It checks that switching rows changes
 * only the screen while the page is open, and that the server sees all changes once the page is
 * left. The initial voice and video flags are saved first, and three rows are toggled. The
 * ID-check row is followed and the screen is backed out of and destroyed. The test then waits for
 * the server's user object to show all three changes.
 */
package jp.bralevio.android.core.chat.ui

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R as AppR
import com.drademex.marinchat.main.MainActivity
import com.drademex.marinchat.people.PeopleTesting
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.idcardcheck.IdCardCheckGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {

    @Test
    fun theTalkPagesChatSettingsAreSavedOnLeaving() {
        val me = AppTesting.signUp()
        // `user` is a live object inside the server state, so later reads under the lock see the
        // server's updates.
        val user = synchronized(AppTesting.server.state) { AppTesting.server.state.users.getValue(me.id) }
        // The starting flags are kept so the final check can require both to have flipped.
        val (voice, video) = user.phoneOn to user.videoOn
        val main = AppTesting.launch(MainActivity::class.java).get()
        main.findViewById<BottomNavigationView>(AppR.id.bottomNavigationView).selectedItemId = AppR.string.my_navigation_talk
        AppTesting.settle(300)
        PeopleTesting.tapMenu(main, main.getString(AppR.string.common_chat))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SingleFragmentActivity::class.java.name, intent.component!!.className)

        val screen = AppTesting.launch(SingleFragmentActivity::class.java, intent)
        // The fragment's root view is the `RecyclerView` itself.
        val list = screen.get().supportFragmentManager.fragments.single { it is ChatFragment }.requireView() as RecyclerView
        // Only bound rows have holders. The `!!` fails if the row is not laid out.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // Chats from anyone (on while the server holds mutual chat off), the calls header, voice and video calls.
        assertTrue(row(0).findViewById<SwitchCompat>(ViewIds.switchSwitch).isChecked)
        assertTrue(AppTesting.texts(row(0)).toString(), "Allow chats from anyone" in AppTesting.texts(row(0)))
        // Clicking a row toggles its switch. Row 1 is the calls header and is skipped.
        row(0).findViewById<android.view.View>(ViewIds.layoutRow).performClick()
        AppTesting.settle(100)
        row(2).findViewById<android.view.View>(ViewIds.layoutRow).performClick()
        AppTesting.settle(100)
        row(3).findViewById<android.view.View>(ViewIds.layoutRow).performClick()
        AppTesting.settle(100)
        assertFalse(row(0).findViewById<SwitchCompat>(ViewIds.switchSwitch).isChecked)
        // The ID-check row opens the check.
        row(4).performClick()
        AppTesting.waitFor("the ID check") { shadowOf(screen.get()).peekNextStartedActivity() != null }
        assertEquals(IdCardCheckGuideActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        // `mutualChat` is still false on the server, so nothing has been saved while the page is
        // open.
        assertFalse(synchronized(AppTesting.server.state) { user.mutualChat })

        // Backing out and then driving the lifecycle through destroy is what sends the saved
        // settings.
        screen.get().onBackPressed()
        screen.pause().stop().destroy()
        // With row 0 switched off, `mutualChat` becomes true, and voice and video each end up
        // opposite to their starting values.
        AppTesting.waitFor("the settings saved") { synchronized(AppTesting.server.state) { user.mutualChat && user.phoneOn != voice && user.videoOn != video } }
    }
}
