/*
 * Checks an incoming video call end to end. The server is seeded with a call and a call message
 * from the partner, whose engine joins with video and camera preview. The user taps the room's
 * call row, opens the ringing video screen and accepts with microphone and camera permissions; two
 * tiles must then show live video. Turning off first the partner's camera and then the user's own
 * switches each tile to the icon, and the partner is told. The call is then hung up, and tearDown
 * resets the hooks chatWith installed.
 */
package jp.bralevio.android.core.call

import android.Manifest
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.people.PeopleTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.call.CallController.CallState
import jp.bralevio.android.core.call.CallTesting.controller
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.stub.server.StubConferenceCall
import jp.bralevio.stub.server.StubMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoActivityTest {

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        CallTesting.players.clear()
        ShadowChoreographer.setPaused(false)
    }

    /** Whether [tile] shows its user's video (its surface) rather than the icon. */
    private fun showsVideo(tile: View) =
        !tile.findViewById<View>(R.id.imagePlaceholderCallVoice).isShown && (tile as ViewGroup).findSurface()!!.visibility == View.VISIBLE

    /**
     * Depth-first, returning the first SurfaceView in child order.
     */
    private fun ViewGroup.findSurface(): SurfaceView? = (0 until childCount).map { getChildAt(it) }
        .firstNotNullOfOrNull { it as? SurfaceView ?: (it as? ViewGroup)?.findSurface() }

    @Test
    fun aVideoCallOpensTheVideoScreenWithATileForEachSideAndTheirCameras() {
        val chat = CallTesting.chatWith("Kai")
        val me = AppTesting.koin<UserInteractor>().requireCurrentUser().id.toString()
        val call = synchronized(AppTesting.server.state) {
            val state = AppTesting.server.state
            // The call starts with the partner as its only participant, and its message links to
            // it through conferenceCallId so the room can show it.
            StubConferenceCall(state.nextId(), CallTesting.room.id, "vdo", state.now()).also { call ->
                call.participants.add(CallTesting.partner.id)
                state.conferenceCalls[call.id] = call
                val message = StubMessage(state.nextId(), CallTesting.room.id, CallTesting.partner.id, "call", null, state.now())
                message.callType = "vdo"
                message.conferenceCallId = call.id
                state.messages[message.id] = message
            }
        }
        val events = CallTesting.Events()
        // The partner made this call, so they are passed as its owner; video = true joins with
        // video.
        val kai = CallTesting.partnerJoins(call, CallTesting.partner.id, events, video = true)
        kai.isCameraPreviewOn = true

        val active = PeopleTesting.string(R.string.activeCallLabel)
        CallTesting.waitFor("the call in the room") { PeopleTesting.findOrNull(chat.window.decorView, active) != null }
        PeopleTesting.tap(chat.window.decorView, active)
        // Ringing means the controller is INCOMING and a ringtone player has been created.
        CallTesting.waitFor("the ringing") { controller.state == CallState.INCOMING && CallTesting.players.isNotEmpty() }
        // The call screen is started from the application context, not from the chat screen.
        val screen = PeopleTesting.open(shadowOf(CallTesting.app).nextStartedActivity)
        assertEquals(VideoActivity::class.java, screen.javaClass)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.buttonAccept).visibility)
        // Lets the screen lay out and animate for 100 ms before the overlap check.
        CallTesting.pass(100)
        AppTesting.assertShownApart(*listOf(R.id.buttonMicOff, R.id.buttonVideoOff, R.id.buttonSwitchCamera, R.id.buttonAccept, R.id.buttonHang)
            .map { screen.findViewById<View>(it) }.toTypedArray())

        // Permissions are granted just before accepting.
        shadowOf(CallTesting.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        PeopleTesting.tap(screen.findViewById(R.id.buttonAccept))
        CallTesting.waitFor("the answer on both sides") { controller.state == CallState.ACCEPTED && "answered" in events.seen }
        // me is the user's id as a string, so the entry reads "video <id> true".
        CallTesting.waitFor("Kai sees the own camera") { "video $me true" in events.seen }
        val tiles = screen.findViewById<LinearLayout>(R.id.layoutCallUsers)
        assertEquals(2, tiles.childCount)
        // Child 0 is the user's own tile and child 1 the partner's.
        val (own, partner) = tiles.getChildAt(0) to tiles.getChildAt(1)
        assertTrue(showsVideo(own) && showsVideo(partner))

        // Kai's camera off: their tile shows the icon; the own camera off: Kai is told, the own tile too.
        kai.cameraMuters = setOf(app.rtc.CallEngine.VoiceRole.Me)
        CallTesting.waitFor("Kai's icon") { !showsVideo(partner) }
        PeopleTesting.tap(screen.findViewById(R.id.buttonVideoOff))
        CallTesting.waitFor("Kai told") { "video $me false" in events.seen }
        assertTrue(!showsVideo(own))
        // The camera button is activated while the camera is off.
        assertTrue("the camera button shows it off", screen.findViewById<View>(R.id.buttonVideoOff).isActivated)

        PeopleTesting.tap(screen.findViewById(R.id.buttonHang))
        // Hanging up must make the partner's engine report leaving and must finish the screen.
        CallTesting.waitFor("the call over") { "left" in events.seen && screen.isFinishing }
    }
}
