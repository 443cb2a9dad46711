/*
 * Exercises RealmChatStore on a real Realm database inside Robolectric. It covers chat rooms with
 * their messages and drafts, paging and counting messages, change observation, ban words, the
 * music list, conference calls and users. Small builders make unsaved model objects with just the
 * fields each test needs, and the store saves them. Observation callbacks arrive through the main
 * looper, so that test idles it before reading its counter.
 */
package jp.bralevio.android.core.store

import android.os.Looper
import io.realm.Realm
import io.realm.RealmConfiguration
import jp.bralevio.android.core.model.realm.BanWord
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ChatRoom
import jp.bralevio.android.core.model.realm.ChatRoomDraft
import jp.bralevio.android.core.model.realm.ConferenceCall
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RealmChatStoreTest {

    // Configured as the storage module configures it.
    private val store = RealmChatStore(
        RuntimeEnvironment.getApplication().let { context ->
            Realm.init(context)
            // Writes and queries are allowed on the UI thread so the store can be called
            // synchronously from the test, which Robolectric runs on its main thread.
            RealmConfiguration.Builder().name("test.realm").schemaVersion(10L).migration(SchemaMigration())
                .allowWritesOnUiThread(true).allowQueriesOnUiThread(true).build()
        }
    )

    private fun user(id: Long, nickname: String? = null) = User().also { it.id = id; it.nickname = nickname }

    /**
     * Every message is given type TEXT, so the later updateMessage test can check that a field it
     * did not touch survives.
     */
    private fun message(id: Long, roomId: Long, userId: Long, createdAt: Long = 0) = Message().also {
        it.id = id; it.roomId = roomId; it.userId = userId; it.createdAt = createdAt; it.type = Message.Type.TEXT
    }

    /**
     * Both members and opponentUserId are filled, so the room reads the same whichever of them the
     * store uses to find its opponent.
     */
    private fun room(id: Long, opponent: User, updatedAt: Long, lastMessage: Message? = null) = ChatRoom().also {
        it.id = id; it.members.add(opponent); it.opponentUserId = opponent.id; it.updatedAt = updatedAt; it.lastMessage = lastMessage
    }

    /**
     * Runs the tasks queued on the main looper, where observation callbacks are delivered, before
     * the counter is checked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun chatRoomsAreFoundByOpponentAndDeletedWithTheirMessagesAndDraft() {
        // Rooms 10 and 11 share opponent 2, with updatedAt 100 and 200, and room 12 belongs to
        // user 3. Message 5 sits in room 10.
        store.saveAll(listOf(room(10, user(2, "opponent"), 100, message(5, 10, 2)), room(11, user(2, "opponent"), 200), room(12, user(3), 300)))
        store.save(ChatRoomDraft().also { it.id = 10; it.text = "draft" })

        // findChatRooms(2) returns the newest updatedAt first: room 11 (200) before room 10 (100),
        // and room 12 is left out.
        assertEquals(listOf(11L, 10L), store.findChatRooms(2).map { it.id })
        assertEquals("opponent", store.findChatRoom(10)?.opponentUser?.nickname)
        assertEquals(10L, store.findMessage(5)?.roomId)

        // Deleting room 10 also removes message 5 and the draft with id 10, both tied to that
        // room, while room 11 stays.
        store.deleteChatRoom(10)
        assertNull(store.findChatRoom(10))
        assertNull(store.findMessage(5))
        assertNull(store.getDraft(10))
        assertEquals(listOf(11L), store.findChatRooms(2).map { it.id })
    }

    @Test
    fun messagesArePagedNewestFirstCountedAndTakeTheServerId() {
        // Room 10 holds messages -1, 2 and 3 at createdAt 1, 2 and 3. Message 4 is in room 11.
        store.saveAll(listOf(message(-1, 10, 1, 1), message(2, 10, 2, 2), message(3, 10, 1, 3), message(4, 11, 1, 4)))

        // A page of 2 from room 10 is the two newest, 3 then 2, so the oldest (-1) is left for a
        // later page.
        assertEquals(listOf(3L, 2L), store.getMessages(10, 2).map { it.id })
        // The pair is (messages in room 10, of those from user 1): 3 in all, 2 from user 1 (ids -1
        // and 3).
        assertEquals(3L to 2L, store.countMessages(10, 1))
        assertTrue(store.hasMessageFromUser(10, 1))
        assertFalse(store.hasMessageFromUser(11, 1))

        // The updater changes the primary key from -1 to 9. Afterwards only id 9 exists, and
        // fields the updater did not touch, such as type, carry over.
        store.updateMessage(-1) { it.id = 9; it.isSent = true; it }
        assertNull(store.findMessage(-1))
        assertTrue(store.findMessage(9)!!.isSent)
        assertEquals(Message.Type.TEXT, store.findMessage(9)!!.type)
    }

    @Test
    fun messageChangesAreObservedPerRoom() {
        var changes = 0
        // Counts changes for room 10 only, and nothing fires just from subscribing.
        val subscription = store.observeMessages(10).subscribe { changes++ }
        idle()
        assertEquals(0, changes)

        store.save(message(1, 10, 1))
        idle()
        assertEquals(1, changes)

        // A message in room 11 leaves the room-10 counter at 1.
        store.save(message(2, 11, 1))
        idle()
        assertEquals(1, changes)

        // Editing an existing room-10 message in place counts as a change too.
        store.updateMessage(1) { it.text = "edited"; it }
        idle()
        assertEquals(2, changes)

        // Once disposed, later saves no longer reach the counter.
        subscription.dispose()
        store.save(message(3, 10, 1))
        idle()
        assertEquals(2, changes)
    }

    @Test
    fun draftIsKeptOnePerRoom() {
        store.save(ChatRoomDraft().also { it.id = 10; it.text = "first" })
        // A second draft with the same id replaces the first, so the room keeps one draft.
        store.save(ChatRoomDraft().also { it.id = 10; it.text = "second" })

        assertEquals("second", store.getDraft(10)?.text)
        assertNull(store.getDraft(11))
    }

    @Test
    fun banWordsAreReplacedAndFoundInsideText() {
        store.replaceBanWords(listOf(BanWord().also { it.word = "bad" }))
        // A ban word matches as a substring of the text: "bad" is found inside "so bad!".
        assertTrue(store.containsBanWord("so bad!"))
        assertFalse(store.containsBanWord("fine"))

        // Replacing drops the whole old list, so "bad" no longer matches.
        store.replaceBanWords(listOf(BanWord().also { it.word = "worse" }))
        assertFalse(store.containsBanWord("so bad!"))
    }

    @Test
    fun bgmsAreReplacedAndLoadedInTheirOrder() {
        fun bgm(id: Long, order: Int) = Bgm().also { it.id = id; it.order = order; it.title = "t$id"; it.musicUrl = "u$id" }
        // Bgm 1 has order 2 and bgm 2 has order 1, so loading returns 2 then 1: sorted by order,
        // not by id or by the order they were saved.
        store.replaceBgms(listOf(bgm(1, 2), bgm(2, 1)))
        assertEquals(listOf(2L, 1L), store.loadBgms().map { it.id })

        store.replaceBgms(listOf(bgm(3, 1)))
        assertEquals(listOf(3L), store.loadBgms().map { it.id })
    }

    @Test
    fun endedCallIsDeactivatedInItsMessage() {
        // The call is saved inside its message and later found by the call's own id, 7.
        store.save(message(1, 10, 1).also { it.conferenceCall = ConferenceCall().also { c -> c.id = 7; c.active = true } })

        store.deactivateConferenceCall(7)
        assertFalse(store.findMessage(1)!!.conferenceCall!!.active)
    }

    @Test
    fun userIsUpdatedByIdAndClearedWithTheChatsButNotTheBanWords() {
        store.save(user(1, "old"))
        // Saving the same id again updates the stored user rather than adding a second one.
        store.save(user(1, "new"))
        store.save(message(1, 10, 1))
        store.replaceBanWords(listOf(BanWord().also { it.word = "bad" }))
        assertEquals("new", store.getUser(1)?.nickname)

        // clearAll removes users and messages but keeps the ban-word list.
        store.clearAll()
        assertNull(store.getUser(1))
        assertNull(store.findMessage(1))
        assertTrue(store.containsBanWord("bad"))
    }
}
