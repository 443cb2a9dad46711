/*
 * Drives ChatActivity against the in-process stub server in AppTesting. Each test first seeds a
 * room with Ren and Ren's messages straight into server.state, syncs the room list through
 * ChatRoomRepository, then opens the screen by the navigator's chat intent. Server state is read
 * and changed only inside synchronized(server.state). Sends are made to fail by adding the
 * signed-up user to Ren's blocked set and made to pass by clearing it. sent() gives what this user
 * got onto the server, which the tests compare with what the screen shows.
 */
package jp.bralevio.android.core.chat

import android.content.Intent
import android.graphics.Bitmap
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.stub.server.StubMessage
import jp.bralevio.stub.server.StubRoom
import jp.bralevio.stub.server.StubUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatActivityTest {

    /**
     * Set by roomWithRen, so each test calls it before open or sent.
     */
    private lateinit var ren: StubUser
    private lateinit var room: StubRoom
    private val server get() = AppTesting.server

    /** A room with Ren holding [count] messages from Ren, fetched as the chat list fetches rooms. */
    private fun roomWithRen(count: Int) {
        val me = AppTesting.signUp()
        ren = AppTesting.otherUser("Ren")
        synchronized(server.state) {
            room = StubRoom(server.state.nextId(), listOf(me.id, ren.id), server.state.now())
            server.state.rooms[room.id] = room
            for (i in 1..count) {
                // Times run oldest to newest with i: for count 70, message 1 is at now - 69 and
                // message 70 at now.
                val m = StubMessage(server.state.nextId(), room.id, ren.id, "text", "message $i", server.state.now() - count + i)
                server.state.messages[m.id] = m
            }
        }
        // Awaiting the room sync stores the room locally before the screen opens.
        AppTesting.await(AppTesting.koin<ChatRoomRepository>().fetchAllChatRooms(0))
    }

    private fun open(): ChatActivity {
        // The intent comes from the app's own factory, so the screen opens as the rest of the app
        // opens it.
        val intent: Intent = AppTesting.koin<ScreenNavigator.IntentFactory>().getChatIntent(RuntimeEnvironment.getApplication(), room.id)
        return AppTesting.launch(ChatActivity::class.java, intent).get()
    }

    /**
     * The room has only two members, so every message not from Ren is from this user.
     */
    private fun sent() = synchronized(server.state) { server.state.messages.values.filter { it.roomId == room.id && it.userId != ren.id } }

    @Test
    fun sendsTextMarksReadAndKeepsTheDraft() {
        roomWithRen(1)
        val activity = open()
        AppTesting.waitFor("the partner's message") { "message 1" in AppTesting.texts(activity) }
        // The room holds one message, hence single(); a non-empty readBy shows opening the room
        // sent the read mark.
        AppTesting.waitFor("the read mark") { synchronized(server.state) { server.state.messages.values.single().readBy.isNotEmpty() } }
        // The toolbar's profile and options (the calls' way in) and the input, each whole and apart.
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The toolbar has exactly one ActionMenuView; its first two children are the menu items
        // checked below.
        val menu = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<androidx.appcompat.widget.ActionMenuView>().single()
        AppTesting.assertShownApart(menu.getChildAt(0), menu.getChildAt(1), activity.findViewById(R.id.sendImageButton),
            activity.findViewById(R.id.messageEditText), activity.findViewById(R.id.sendButton))
        // The icons are tinted for a dark bar: the toolbar has a colour of its own, not the white page's.
        assertTrue((toolbar.background as? android.graphics.drawable.ColorDrawable)?.color.let { it != null && it != android.graphics.Color.WHITE })

        activity.findViewById<EditText>(R.id.messageEditText).setText("hello Ren")
        activity.findViewById<android.view.View>(R.id.sendButton).performClick()
        AppTesting.waitFor("the sent message") { sent().map { it.text } == listOf("hello Ren") }
        AppTesting.waitFor("it shown") { "hello Ren" in AppTesting.texts(activity) }
        // A sent text clears the input.
        assertEquals("", activity.findViewById<EditText>(R.id.messageEditText).text.toString())

        activity.findViewById<EditText>(R.id.messageEditText).setText("see you")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // The draft typed before the back press comes back when the room is opened again.
        assertEquals("see you", open().findViewById<EditText>(R.id.messageEditText).text.toString())
    }

    @Test
    fun aFailedMessageIsResentByATapAndAnImageIsSent() {
        roomWithRen(1)
        val me = AppTesting.koin<jp.bralevio.android.core.interactor.UserInteractor>().requireCurrentUser().id
        // While Ren blocks this user the server refuses the send, so the message fails and nothing
        // reaches sent().
        synchronized(server.state) { ren.blocked.add(me) }
        val activity = open()
        activity.findViewById<EditText>(R.id.messageEditText).setText("are you there")
        activity.findViewById<android.view.View>(R.id.sendButton).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        // Finds the attached row whose texts contain text, or null while it is not shown.
        fun row(text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppTesting.texts(it) }
        // Only a failed message's row takes a tap, so a click listener marks it as failed.
        AppTesting.waitFor("the failed message") { row("are you there")?.hasOnClickListeners() == true }
        assertTrue(sent().isEmpty())
        // A row that showed the failed message and is reused for Ren's takes no tap.
        val failedAt = list.getChildAdapterPosition(row("are you there")!!)
        val holder = list.adapter!!.createViewHolder(list, list.adapter!!.getItemViewType(failedAt))
        list.adapter!!.bindViewHolder(holder, failedAt)
        assertTrue(holder.itemView.hasOnClickListeners())
        // The room shows two messages, so 1 - failedAt is the other row: failedAt 1 gives Ren's
        // row at 0, and failedAt 0 gives row 1.
        list.adapter!!.bindViewHolder(holder, 1 - failedAt)
        assertFalse(holder.itemView.hasOnClickListeners())

        synchronized(server.state) { ren.blocked.clear() }
        row("are you there")!!.performClick()
        // The server must end up with exactly one copy of the text.
        AppTesting.waitFor("the resent message") { sent().map { it.text } == listOf("are you there") }

        val image = File(activity.cacheDir, "photo.jpg")
        // A real 40 by 30 JPEG is written, so the upload has a file to read.
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A failed image goes again with its picture when tapped.
        synchronized(server.state) { ren.blocked.add(me) }
        activity.onImagesSelected(listOf(image.path))
        val failed = activity.getString(R.string.errorLabel)
        // A failed image shows the error label, by which its row is found.
        AppTesting.waitFor("the failed image") { row(failed)?.hasOnClickListeners() == true }
        synchronized(server.state) { ren.blocked.clear() }
        row(failed)!!.performClick()
        AppTesting.waitFor("the image message") { sent().any { it.type == "image" } }
        val name = sent().single { it.type == "image" }.attachment!!
        // The image message names its attachment, which must be among the server's uploads, so the
        // resend took the picture along.
        assertTrue(synchronized(server.state) { server.state.uploads.containsKey(name) })
    }

    @Test
    fun imagesPickedTogetherAreEachSentOrMarkedFailed() {
        roomWithRen(1)
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.recycleView)
        val image = File(activity.cacheDir, "photo.jpg")
        image.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Both sends start at once, within the same tenth of a second; the unreadable one fails.
        activity.onImagesSelected(listOf(image.path, File(activity.cacheDir, "gone.jpg").path))
        AppTesting.waitFor("the image message") { sent().any { it.type == "image" } }
        val failed = activity.getString(R.string.errorLabel)
        AppTesting.waitFor("the failed image") {
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { failed in AppTesting.texts(it) }?.hasOnClickListeners() == true
        }
    }

    @Test
    fun scrollingUpShowsOlderMessages() {
        // Seventy messages is more than one page of 50, so a second fetch is needed.
        roomWithRen(70)
        val list = open().findViewById<RecyclerView>(R.id.recycleView)
        // The server gives the newest 50 at most; the rest come as the list is scrolled to its oldest row.
        AppTesting.waitFor("the newest 50") { list.adapter!!.itemCount >= 50 }
        AppTesting.waitFor("the older ones", 15000) {
            // Each poll scrolls to the last position again, so rows added by one fetch lead to the
            // next; polling stops at all 70.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 70
        }
    }

    /** Opens the room with the check panel of [step] in the input's place and taps its button; gives the screen it opened. */
    private fun tapPanel(step: VerificationStep): String {
        val activity = open()
        // While a check step applies, the input row is gone and the block panel is shown with the
        // step's title.
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.layoutInput).visibility)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<android.view.View>(R.id.layoutInputBlock).visibility)
        assertEquals(activity.getString(step.getTitleRes()), activity.findViewById<android.widget.TextView>(R.id.blockTitle).text.toString())
        activity.findViewById<android.view.View>(R.id.blockButton).performClick()
        // peekNextStartedActivity leaves the intent in place, so the line below can still take it.
        AppTesting.waitFor("the check") { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null }
        return org.robolectric.Shadows.shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun theIdCheckPanelTakesTheInputsPlaceAndOpensTheCheck() {
        synchronized(server.state) {
            // The flags are set on the server before the room is made, and the app config is
            // fetched afterwards so the app holds them when the screen opens.
            server.state.config["is_id_card_check_required_blocker_view_enabled"] = "1"
            server.state.config["is_id_card_check_forced"] = "1"
        }
        roomWithRen(1)
        AppTesting.await(AppTesting.koin<jp.bralevio.android.core.interactor.AppConfigSync>().fetchAppConfig())
        assertEquals(jp.bralevio.android.core.idcardcheck.IdCardCheckGuideActivity::class.java.name, tapPanel(VerificationStep.IdCardCheckRequired))
    }

    @Test
    fun thePhoneCheckPanelOpensThePhoneCheck() {
        synchronized(server.state) { server.state.config["is_phone_number_check_required_blocker_view_enabled"] = "1" }
        roomWithRen(1)
        val users = AppTesting.koin<jp.bralevio.android.core.interactor.UserInteractor>()
        // Setting the server-side status to pending is meant to make the app require the phone
        // check.
        synchronized(server.state) { server.state.users.getValue(users.requireCurrentUser().id).phoneCheckStatus = "pending" }
        AppTesting.await(AppTesting.koin<jp.bralevio.android.core.interactor.AppConfigSync>().fetchAppConfig())
        // The account settings fetch the status (the only screen that does).
        AppTesting.launch(jp.bralevio.android.core.newsetting.account.AccountSettingsActivity::class.java)
        // The test goes on only once the preference shows the check as required.
        AppTesting.waitFor("the phone check status") { AppTesting.koin<jp.bralevio.android.core.CorePreferences>().phoneNumberCheckRequired }
        assertEquals(jp.bralevio.android.core.phonenumbercheck.PhoneNumberCheckActivity::class.java.name, tapPanel(VerificationStep.PhoneNumberCheck))
    }
}
