/*
 * Follows one chat room from the partner's image message to the moment the limited-time viewer
 * closes itself, checking along the way that a screenshot is reported. The stub server's state is
 * seeded under a lock on `server.state`, and the rooms are fetched through the repository.
 * `ChatActivity` is built next, and then `LimitImageViewerActivity` is built from the intent that
 * the row click starts. While the choreographer is paused, frames advance only when `waitFrames`
 * moves the main looper clock. The `@After` hook unpauses it. Every poll of server state takes the
 * same lock as the seeding block.
 */
package jp.bralevio.android.core.chat

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drademex.marinchat.AppTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.stub.server.StubMessage
import jp.bralevio.stub.server.StubRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowChoreographer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LimitImageViewerActivityTest {

    /** Like AppTesting.waitFor, but moving the clock a frame at a time: the partner's image placeholder shakes without end. */
    private fun waitFrames(what: String, done: () -> Boolean) {
        // Allows up to 400 rounds of 20 ms looper time, about 8 simulated seconds, before failing.
        // The 10 ms real sleep lets work on other threads progress between rounds.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS)
            // The condition is checked after each advance, so a state that is already true still
            // costs one 20 ms step.
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for " + what)
    }

    /**
     * JUnit runs this after every test, even a failed one, so a paused choreographer never carries
     * over into the next test.
     */
    @After
    fun resume() = ShadowChoreographer.setPaused(false)

    @Test
    fun thePartnersImageOpensFor15SecondsAndAScreenshotIsReported() {
        val me = AppTesting.signUp()
        val ren = AppTesting.otherUser("Ren")
        val server = AppTesting.server
        val room = synchronized(server.state) {
            // An 8x8 bitmap compressed to JPEG gives real image bytes at the upload path that the
            // message's attachment names.
            val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            server.state.uploads["chat/photo.jpg"] = jpeg.toByteArray()
            StubRoom(server.state.nextId(), listOf(me.id, ren.id), server.state.now()).also { room ->
                server.state.rooms[room.id] = room
                // This is an "image" message with null text, sent by Ren, so from this user's side
                // it is the partner's image.
                val m = StubMessage(server.state.nextId(), room.id, ren.id, "image", null, server.state.now())
                m.attachment = "chat/photo.jpg"
                server.state.messages[m.id] = m
            }
        }
        // Blocks until the repository's fetch, called with 0, completes, so the room exists before
        // the chat screen is built.
        AppTesting.await(AppTesting.koin<ChatRoomRepository>().fetchAllChatRooms(0))
        // The pause comes after the fetch. From here on, the endlessly shaking placeholder
        // advances only through `waitFrames`.
        ShadowChoreographer.setPaused(true)
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            AppTesting.koin<ScreenNavigator.IntentFactory>().getChatIntent(RuntimeEnvironment.getApplication(), room.id)).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.recycleView)
        // The room holds exactly one message, so one child row means the image row is laid out.
        waitFrames("the image row") { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.messageLayout).performClick()
        // Robolectric records the started intent instead of launching it, so the viewer is built
        // by hand from it below.
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(LimitImageViewerActivity::class.java.name, intent.component!!.className)
        // Opening the image must mark it read by this user alone. The comparison is with an exact
        // one-element set.
        waitFrames("the image marked read") { synchronized(server.state) { server.state.messages.values.single().attachmentReadBy == setOf(me.id) } }

        val viewer = Robolectric.buildActivity(LimitImageViewerActivity::class.java, intent).setup().get()
        waitFrames("the countdown") { viewer.findViewById<View>(ViewIds.countDownLayout).visibility == View.VISIBLE }
        // A change notification on a media-store image URI named like a screenshot is how this
        // test triggers the viewer's screenshot detection.
        viewer.contentResolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Screenshot_1.png"), null)
        waitFrames("the screenshot report") { synchronized(server.state) { server.state.messages.values.any { it.type == "screenshot" && it.userId == me.id } } }
        assertFalse(viewer.isFinishing)
        // 17 seconds of looper time is past the 15-second display limit, so the viewer must have
        // started finishing.
        shadowOf(Looper.getMainLooper()).idleFor(17, TimeUnit.SECONDS)
        assertTrue(viewer.isFinishing)
    }
}
