/*
 * Robolectric tests cover the profile screen's chat button. profile opens a user's profile in a
 * single-fragment activity and waits for the nickname to show. tapChat clears recorded dialogs,
 * taps the chat button, lets 400 ms pass, and returns the latest dialog only if it is still
 * showing. The first test walks one partner through three outcomes: a mutual-chat requirement, the
 * limit of five held rooms, and room creation once a room is deleted. The second shows that chat
 * maintenance in the app config brings up the maintenance dialog and creates no room.
 */
package jp.bralevio.android.core.chat

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.ViewIds
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.stub.server.StubRoom
import jp.bralevio.stub.server.StubUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatPresenterTest {

    private fun profile(user: StubUser): FragmentActivity {
        val intent = AppTesting.koin<ScreenNavigator.IntentFactory>()
            .getProfileIntent(RuntimeEnvironment.getApplication(), AppTesting.koin(), user.id, null)
        val activity = AppTesting.launch(SingleFragmentActivity::class.java, intent).get()
        AppTesting.waitFor("the profile") { user.nickname in AppTesting.texts(activity) }
        return activity
    }

    private fun tapChat(activity: FragmentActivity): Dialog? {
        // Reset first so a dialog from an earlier tap is not taken for this one.
        ShadowDialog.reset()
        activity.findViewById<View>(ViewIds.BUTTON_CHAT).performClick()
        AppTesting.settle(400)
        // A dismissed dialog counts as no dialog.
        return ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    }

    @Test
    fun theProfilesChatButtonCreatesTheRoomUnlessMutualFollowOrTheFiveRoomsHeldStopIt() {
        val me = AppTesting.signUp()
        val server = AppTesting.server
        // With mutualChat set on the partner, the first tap answers with a dialog and opens no
        // room.
        val ren = AppTesting.otherUser("Ren").also { it.mutualChat = true }
        val activity = profile(ren)

        assertTrue(tapChat(activity) != null)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Five rooms held (the Talk page's list stores them), after five created over the app's life.
        synchronized(server.state) { ren.mutualChat = false }
        val held = (1..5).map { i ->
            val other = AppTesting.otherUser("User$i")
            synchronized(server.state) { StubRoom(server.state.nextId(), listOf(me.id, other.id), server.state.now()).also { server.state.rooms[it.id] = it } }
        }
        val rooms = AppTesting.koin<ChatRoomRepository>()
        AppTesting.await(rooms.fetchAllChatRooms(0))
        // The created-room count is set to 5 directly, alongside the five rooms just fetched.
        AppTesting.koin<CorePreferences>().chatRoomCreatingCount = 5
        val limit = profile(ren)
        // The limit dialog must offer Lets_go but not the watch-ad choice; its texts become the
        // failure message if it does not.
        val offer = AppTesting.texts(tapChat(limit)!!.window!!.decorView)
        assertTrue(offer.toString(), limit.getString(R.string.Lets_go) in offer && limit.getString(R.string.watch_ad) !in offer)
        assertNull(shadowOf(limit).nextStartedActivity)

        // Deleting one frees a place.
        AppTesting.await(rooms.deleteChatRoom(held[0].id))
        val open = profile(ren)
        tapChat(open)
        AppTesting.waitFor("the room") { shadowOf(open).peekNextStartedActivity() != null }
        // single fails unless exactly one server room includes the partner, so this is the room
        // just created.
        val room = synchronized(server.state) { server.state.rooms.values.single { ren.id in it.members } }
        assertEquals(setOf(me.id, ren.id), room.members.toSet())
        val next = shadowOf(open).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)
        // The started ChatActivity must carry the created room's id in its arguments.
        assertEquals(room.id, (app.support.IntentArgs.getArgs(next) as ChatActivity.Args).roomId)
    }

    @Test
    fun chatUnderMaintenanceShowsTheMaintenanceDialogInsteadOfARoom() {
        AppTesting.signUp()
        val ren = AppTesting.otherUser("Ren")
        // Maintenance is set in the server config and synced before the profile opens.
        synchronized(AppTesting.server.state) { AppTesting.server.state.config["maintenance_features"] = "chat_rooms" }
        AppTesting.await(AppTesting.koin<jp.bralevio.android.core.interactor.AppConfigSync>().fetchAppConfig())
        val activity = profile(ren)
        tapChat(activity)
        AppTesting.waitFor("the maintenance dialog") { AppTesting.dialogWith(activity.getString(jp.bralevio.android.core.R.string.maintenance_dialog_title)) != null }
        assertNull(shadowOf(activity).nextStartedActivity)
        // No room may appear on the server.
        assertTrue(synchronized(AppTesting.server.state) { AppTesting.server.state.rooms.isEmpty() })
    }
}
