/*
 * Calls `PushNotificationService` directly. It covers registering a new token, turning FCM
 * payloads into notifications tagged "MESSAGE" with the room id as the id, each notification's tap
 * intent, and the direct-reply action. A ban word is seeded on the server first. A reply
 * containing it is refused, and the notification is rebuilt with a rejection line. A clean reply
 * is posted, and the notification is then cancelled. `reply` fills a `RemoteInput` result into an
 * intent and sends the first action's `PendingIntent`, as the system does when the user replies.
 */
package jp.bralevio.android.core.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import app.support.IntentArgs
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.android.core.common.BanWordFilter
import jp.bralevio.stub.server.StubRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every access fetches the shadow of the current `NotificationManager`.
     */
    private val manager get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    private fun reply(notification: Notification, text: String) {
        // Action 0 must be the reply action carrying exactly one remote input. `single()` throws
        // otherwise.
        val action = NotificationCompat.getAction(notification, 0)!!
        val input = action.remoteInputs!!.single()
        val fill = Intent()
        // The text is stored under the input's result key. Sending the `PendingIntent` with `fill`
        // merges these extras into it.
        RemoteInput.addResultsToIntent(arrayOf(input), fill, Bundle().apply { putCharSequence(input.resultKey, text) })
        action.actionIntent!!.send(context, 0, fill)
    }

    @Test
    fun aPushedMessageIsShownAndADirectReplySendsItOrReportsItsRefusal() {
        synchronized(AppTesting.server.state) { AppTesting.server.state.banWords.add("badword") }
        val me = AppTesting.signUp()
        AppTesting.launch(MainActivity::class.java)
        // Launching the main screen is what has created the notification channels checked here.
        assertTrue(manager.notificationChannels.isNotEmpty())
        val ren = AppTesting.otherUser("Ren")
        val room = synchronized(AppTesting.server.state) {
            StubRoom(AppTesting.server.state.nextId(), listOf(me.id, ren.id), AppTesting.server.state.now()).also { AppTesting.server.state.rooms[it.id] = it }
        }

        val service = Robolectric.setupService(PushNotificationService::class.java)
        service.onNewToken("token-1")
        // The token reaches the server asynchronously, so the test polls until the user's device
        // tokens include it.
        AppTesting.waitFor("the token") { synchronized(AppTesting.server.state) { "token-1" in AppTesting.server.state.users.getValue(me.id).deviceTokens } }

        // The JSON payload travels under the "default" key of the message bundle, next to a "from"
        // entry.
        val payload = """{"type":"message","room_id":"${room.id}","user_nickname":"Ren","message":"are you up?"}"""
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "fcm"); putString("default", payload) }))
        // The notification for a room is looked up by tag "MESSAGE" and the room id converted to
        // Int.
        val shown = manager.getNotification("MESSAGE", room.id.toInt())!!
        assertEquals("Ren", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Reply", NotificationCompat.getAction(shown, 0)!!.title.toString())

        // A second room's message: each notification's tap opens its own room; one with no room opens the main screen.
        val mio = AppTesting.otherUser("Mio")
        val second = synchronized(AppTesting.server.state) {
            StubRoom(AppTesting.server.state.nextId(), listOf(me.id, mio.id), AppTesting.server.state.now()).also { AppTesting.server.state.rooms[it.id] = it }
        }
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "fcm"); putString("default", """{"type":"message","room_id":"${second.id}","user_nickname":"Mio","message":"hi"}""") }))
        // This payload has no `room_id`, so its tap must lead to the main screen instead.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "fcm"); putString("default", """{"type":"message","user_nickname":"Sora","message":"hello"}""") }))
        // `savedIntent` is the intent wrapped by the notification's content `PendingIntent`.
        fun opens(n: Notification) = shadowOf(n.contentIntent).savedIntent
        assertEquals(room.id, (IntentArgs.getArgs(opens(shown)) as ChatActivity.Args).roomId)
        assertEquals(second.id, (IntentArgs.getArgs(opens(manager.getNotification("MESSAGE", second.id.toInt())!!)) as ChatActivity.Args).roomId)
        val noRoom = manager.allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == "Sora" }
        assertEquals(MainActivity::class.java.name, opens(noRoom).component!!.className)

        // Waits until the local filter knows the ban word. Otherwise the reply below would not be
        // refused.
        AppTesting.waitFor("the ban words") { AppTesting.koin<BanWordFilter>().detectBanWord("badword here") }
        reply(shown, "badword here")
        AppTesting.waitFor("the refusal") {
            // The refused notification is rebuilt with two text lines. The first line is the
            // `replyRejected` string.
            manager.getNotification("MESSAGE", room.id.toInt())?.extras?.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)?.size == 2
        }
        val refused = manager.getNotification("MESSAGE", room.id.toInt())!!
        assertEquals(context.getString(StringRes.replyRejected), refused.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!![0].toString())

        // Replying from the rebuilt notification uses its own reply action.
        reply(refused, "yes, I am")
        AppTesting.waitFor("the reply") { synchronized(AppTesting.server.state) { AppTesting.server.state.messages.values.any { it.text == "yes, I am" && it.userId == me.id } } }
        // After a successful reply the room's notification is cancelled.
        AppTesting.waitFor("the notification gone") { manager.getNotification("MESSAGE", room.id.toInt()) == null }
        assertNull(manager.getNotification("MESSAGE", room.id.toInt()))
    }
}
