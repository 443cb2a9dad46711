package jp.bralevio.android.core.call

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import app.rtc.RtcChannelManager
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.koin
import com.drademex.marinchat.AppTesting.server
import io.agora.rtc.RtcEngine
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.stub.server.StubConferenceCall
import jp.bralevio.stub.server.StubRoom
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A voice call from the signed-in user to another user on the server, started as the app starts it
 * (CallController.startOutgoingCall), answered by the other side's engine in this process, and shown on
 * the call screen.
 */
class LiveCall {
    val controller = koin<CallController>()
    val peer = RtcChannelManager(RuntimeEnvironment.getApplication(), "peer-app")
    val channel: String
    val screen: VoiceActivity

    /** The app's engine as the Agora stand-in holds it (it joined the channel first). */
    val engine: RtcEngine get() = RtcEngine.inChannel(channel).first()

    init {
        val me = koin<UserInteractor>().requireCurrentUser()
        val other = AppTesting.otherUser("Ren")
        val call = synchronized(server.state) {
            val room = StubRoom(server.state.nextId(), listOf(me.id, other.id), server.state.now())
            server.state.rooms[room.id] = room
            StubConferenceCall(server.state.nextId(), room.id, "voice", server.state.now()).also {
                it.participants.add(me.id)
                server.state.conferenceCalls[it.id] = it
            }
        }
        channel = "conference_${call.id}"
        AppTesting.await(controller.startOutgoingCall(call.id, other.id))
        peer.join(false, false, false, false, other.id.toString(), me.id.toString(), channel, "token").blockingAwait()
        peer.answer()
        AppTesting.waitFor("the call answered") { controller.state == CallController.CallState.ACCEPTED }
        screen = AppTesting.launch(VoiceActivity::class.java).get()
    }

    /** Taps [button] on the call screen and shows the settings screen it opens. */
    fun open(button: Int): SingleFragmentActivity {
        val view = screen.findViewById<View>(button)
        check(view.isShown && view.isEnabled) { "the button can't be tapped" }
        view.performClick()
        return AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(screen).nextStartedActivity).get()
    }

    fun end() {
        controller.hang()
        peer.leave()
        AppTesting.settle(300)
    }

    companion object {
        fun seekBars(view: View): List<SeekBar> = when (view) {
            is SeekBar -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { seekBars(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun seekBars(activity: Activity) = seekBars(activity.window.decorView)

        /** Moves the slider as the user does (key steps of 5), so it reports a change from the user. */
        fun SeekBar.slideTo(value: Int) {
            while (progress != value) {
                val key = if (progress < value) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
                check(onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))) { "the slider did not move" }
            }
        }
    }
}
