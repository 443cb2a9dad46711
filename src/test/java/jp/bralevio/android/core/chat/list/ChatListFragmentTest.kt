/*
 * Checks the talk tab's room list in `MainActivity` against the stub server. Each test seeds rooms
 * under the `server.state` lock, launches the main screen and switches the bottom navigation to
 * the talk tab. It then waits on visible texts or the adapter's item count. The first test covers
 * the rows, the unread badge, opening a room and deleting a room after confirmation. The second
 * covers the ad row that follows eight rooms.
 */
package jp.bralevio.android.core.chat.list

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R as AppR
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.stub.server.StubMessage
import jp.bralevio.stub.server.StubRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatListFragmentTest {

    @Test
    fun talkPageListsRoomsOpensOneAndDeletesOneAfterConfirming() {
        val me = AppTesting.signUp()
        val server = AppTesting.server
        // Two rooms, with Ren and with Mio, each get one text message from the partner. `rooms[1]`
        // is therefore Mio's room.
        val rooms = listOf("Ren", "Mio").map { name ->
            val other = AppTesting.otherUser(name)
            synchronized(server.state) {
                val room = StubRoom(server.state.nextId(), listOf(me.id, other.id), server.state.now())
                server.state.rooms[room.id] = room
                val m = StubMessage(server.state.nextId(), room.id, other.id, "text", "hi from $name", server.state.now())
                server.state.messages[m.id] = m
                room
            }
        }
        val activity = AppTesting.launch(MainActivity::class.java).get()
        // The talk tab's menu item id is the string resource id used here.
        activity.findViewById<BottomNavigationView>(AppR.id.bottomNavigationView).selectedItemId = AppR.string.my_navigation_talk
        AppTesting.waitFor("the rooms") { AppTesting.texts(activity).containsAll(listOf("Ren", "hi from Ren", "Mio", "hi from Mio")) }

        val list = activity.chatFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Searches only the currently attached children, matching by nickname text. `first` throws
        // if the named row is not laid out.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<android.widget.TextView>(R.id.nickname)?.text == name }
        // One message from Ren that this user has not seen gives the badge "1".
        assertEquals("1", row("Ren").findViewById<android.widget.TextView>(R.id.unread).text)

        row("Ren").findViewById<android.view.View>(R.id.contentLayout).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, next.component!!.className)

        // The swipe action view already carries the delete label. The test clicks it directly
        // instead of swiping.
        assertEquals(activity.getString(R.string.deleteButton), row("Mio").findViewById<android.widget.TextView>(R.id.swipeAction).text.toString())
        row("Mio").findViewById<android.view.View>(R.id.swipeAction).performClick()
        // Lets the confirmation dialog appear before its positive button is pressed.
        AppTesting.settle(200)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting hides the room for this user on the server. The room stays in `hiddenFor` state
        // rather than being removed.
        AppTesting.waitFor("the room hidden") { synchronized(server.state) { me.id in rooms[1].hiddenFor } }
        AppTesting.waitFor("the row gone") { "Mio" !in AppTesting.texts(activity) }
        assertTrue("Ren" in AppTesting.texts(activity))
    }

    @Test
    fun anAdRowFollowsEveryEighthRoom() {
        val me = AppTesting.signUp()
        val server = AppTesting.server
        (1..8).forEach { i ->
            val other = AppTesting.otherUser("User$i")
            synchronized(server.state) {
                // `now() - i` gives each room a distinct, earlier time. User1 gets now-1 and User8
                // gets now-8.
                val room = StubRoom(server.state.nextId(), listOf(me.id, other.id), server.state.now() - i)
                server.state.rooms[room.id] = room
            }
        }
        val activity = AppTesting.launch(MainActivity::class.java).get()
        activity.findViewById<BottomNavigationView>(AppR.id.bottomNavigationView).selectedItemId = AppR.string.my_navigation_talk
        AppTesting.waitFor("the rooms") { "User1" in AppTesting.texts(activity) }
        val list = activity.chatFragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The match-call row, the eight rooms, then the ad slot.
        AppTesting.waitFor("the rooms and the ad slot") { list.adapter!!.itemCount == 10 }
        // An ad row's view type equals its layout id. Position 9 is the last of the ten items.
        assertEquals(R.layout.chat_list_item_ad, list.adapter!!.getItemViewType(9))
        // `findViewHolderForAdapterPosition` returns null for positions that are not bound, so the
        // list is scrolled to the ad first and then settled.
        list.scrollToPosition(9)
        AppTesting.settle(300)
        val ad = list.findViewHolderForAdapterPosition(9)!!.itemView
        // Either of the two ad layouts may be the visible one, and the test accepts either.
        assertTrue(listOf(R.id.layoutFiveAd, R.id.viewAdMobNativeAd).any { ad.findViewById<android.view.View>(it).visibility == android.view.View.VISIBLE })
    }
}
