/*
 * Builds a voice call that is already answered. Construction taps the voice call in the room,
 * finds the call on the server, joins the partner's engine and answers, then waits for the
 * controller to reach ACCEPTED. open taps a call-screen button and launches the settings screen it
 * started. end hangs up both sides, waits for IDLE and undoes the global hooks. seekBars and
 * slideTo find sliders and move them as a user would.
 */
package jp.bralevio.android.core.call

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import com.drademex.marinchat.AppTesting
import io.agora.rtc.RtcEngine
import jp.bralevio.android.core.R
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.android.core.common.SingleFragmentActivity
import jp.bralevio.android.core.interactor.UserInteractor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer

/**
 * A voice call made from [chat] (CallTesting.chatWith) as the user makes it, answered by the partner's
 * engine in this process, and its call screen.
 */
class LiveCall(chat: ChatActivity) {
    val controller = CallTesting.controller
    /**
     * Initializers run in declaration order: the call screen is opened first, so lastCall finds
     * this call before the partner joins it.
     */
    val screen = CallTesting.callFromRoom(chat, R.string.callVoice) as VoiceActivity
    private val call = CallTesting.lastCall()
    val peer = CallTesting.partnerJoins(call, AppTesting.koin<UserInteractor>().requireCurrentUser().id, CallTesting.Events())

    /** The app's engine as the Agora stand-in holds it (it joined the channel first). */
    val engine: RtcEngine get() = RtcEngine.inChannel("conference_${call.id}").first()

    init {
        peer.answer()
        CallTesting.waitFor("the answer") { controller.state == CallController.CallState.ACCEPTED }
    }

    /** Taps [button] on the call screen and shows the settings screen it opens. */
    fun open(button: Int): SingleFragmentActivity {
        val view = screen.findViewById<View>(button)
        // Clicking before the button is shown and enabled would have no effect, so this waits.
        CallTesting.waitFor("the button enabled") { view.isShown && view.isEnabled }
        view.performClick()
        return AppTesting.launch(SingleFragmentActivity::class.java, shadowOf(screen).nextStartedActivity).get().also {
            // At least one slider means the settings rows are in place.
            CallTesting.waitFor("the screen's rows") { seekBars(it).isNotEmpty() }
        }
    }

    fun end() {
        // The app hangs up first and the partner then leaves; the global hooks are undone only
        // after the controller reaches IDLE.
        controller.hang()
        peer.leave()
        CallTesting.waitFor("the call ended") { controller.state == CallController.CallState.IDLE }
        ShadowAudioRecord.clearSource()
        CallTesting.players.clear()
        ShadowChoreographer.setPaused(false)
    }

    companion object {
        /**
         * Depth-first over the view tree, so sliders come back in layout order.
         */
        fun seekBars(view: View): List<SeekBar> = when (view) {
            is SeekBar -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { seekBars(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun seekBars(activity: Activity) = seekBars(activity.window.decorView)

        /** Moves the slider as the user does (key steps of 5), so it reports a change from the user. */
        fun SeekBar.slideTo(value: Int) {
            // Each key press moves the bar by its key step of 5, so the target must lie a multiple
            // of 5 from the current value. check fails the test if a key press is refused.
            while (progress != value) {
                val key = if (progress < value) KeyEvent.KEYCODE_DPAD_RIGHT else KeyEvent.KEYCODE_DPAD_LEFT
                check(onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key))) { "the slider did not move" }
            }
        }
    }
}
