/*
 * An end-to-end match call, from the talk page's row through the waiting screen, the incoming
 * dialog, the joined call, its controls and hang-up, and on to the thank-you dialog back on the
 * main screen. The partner is played by the test itself: it sends a match request with its own
 * HTTP client and joins the call's channel with its own RtcChannelManager. Server state is always
 * read under its lock. MainActivity is paused and stopped while the call screen runs, then
 * resumed, because the thank-you dialog shows only when it comes back.
 */
package jp.bralevio.android.core.matchcall

import android.Manifest
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.rtc.CallEngine
import app.rtc.RtcChannelManager
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.R as AppR
import com.drademex.marinchat.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.stub.server.StubUser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MatchCallActivityTest {

    /**
     * A getter, so each use reads AppTesting.server at that moment.
     */
    private val server get() = AppTesting.server

    /** The other user's app asks for a match call, as MatchCallRepository does. */
    private fun requestMatchCall(user: StubUser, gender: Int) {
        // The JSON body carries the gender being looked for, sent with the other user's bearer
        // token.
        val request = Request.Builder().url(server.baseUrl + "v1/calls/match_calls")
            .header("Authorization", "Bearer ${user.token}")
            .post("{\"gender\":$gender}".toRequestBody("application/json".toMediaType())).build()
        // The request blocks until the answer arrives, and the test fails unless it is a success.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
    }

    /** The other user's engine joins the call's channel as MatchCallManager joins it, and answers when the app's user joins. */
    private fun joinAs(user: StubUser, channel: String, heard: MutableList<String>) = RtcChannelManager(RuntimeEnvironment.getApplication(), "app-id").also { engine ->
        engine.setCallback(object : CallEngine.CallEngineListener {
            // The partner answers as soon as another user joins its channel.
            override fun onUserJoined(userId: String) = engine.answer()
            // Each audio change is recorded as "<userId> on" or "<userId> off", which the mute
            // check reads.
            override fun onAudioStateChanged(userId: String, enabled: Boolean) { heard += "$userId ${if (enabled) "on" else "off"}" }
        })
        // subscribe() starts the join, and its result is not observed.
        engine.join(false, false, false, false, user.id.toString(), user.id.toString(), channel, "token").subscribe()
    }

    @Test
    fun aMatchCallFromTheTalkPageWaitsRingsJoinsTimesEndsAndItsThankYouOpensTheChat() {
        val me = AppTesting.signUp("Aoi", gender = 1)
        val ren = AppTesting.otherUser("Ren", gender = 0)
        // The microphone permission is granted beforehand, so the call screen does not stop to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The device plays any sound file.
        val players = mutableListOf<MediaPlayer>()
        // Every data source reports a duration of 1000 ms, so players prepare and play. Each
        // created player is collected for the ringing check.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val main = AppTesting.launch(MainActivity::class.java)
        // The bottom bar's item ids are the navigation string resources.
        main.get().findViewById<BottomNavigationView>(AppR.id.bottomNavigationView).selectedItemId = AppR.string.my_navigation_talk
        AppTesting.waitFor("the match-call row") { main.get().findViewById<View>(R.id.buttonMatchCall) != null }
        // The row says what it does, clear of the empty list's notice.
        assertEquals(main.get().getString(R.string.chat_list_match_call), main.get().findViewById<MaterialButton>(R.id.buttonMatchCall).text.toString())
        AppTesting.assertShownApart(main.get().findViewById(R.id.buttonMatchCall), main.get().chatFragment.requireView().findViewById(R.id.emptyLayout))
        main.get().findViewById<View>(R.id.buttonMatchCall).performClick()
        AppTesting.settle(200)
        val intent = shadowOf(main.get()).nextStartedActivity
        assertEquals(MatchCallActivity::class.java.name, intent.component!!.className)
        // Main is paused and stopped as it would be under the call screen; it is resumed below.
        main.pause().stop()

        // The screen asks for someone of the other gender and waits.
        val screen = Robolectric.buildActivity(MatchCallActivity::class.java, intent).setup()
        // Aoi is gender 1, so her request looks for gender 0.
        AppTesting.waitFor("the request") { synchronized(server.state) { server.state.matchCalls.values.any { it.userId == me.id && it.lookingFor == 0 } } }
        assertEquals(View.VISIBLE, screen.get().findViewById<View>(R.id.viewCallWaitingRipple).visibility)
        listOf(R.id.textWarningMicOff, R.id.textWarningBadSignal, R.id.backgroundImageMute).forEach { assertEquals(View.GONE, screen.get().findViewById<View>(it).visibility) }
        // Exactly one player was created, the waiting tone, and it is playing.
        assertTrue(players.single().isPlaying)
        // Ren, gender 0, looks for gender 1, which matches Aoi's request.
        requestMatchCall(ren, 1)

        // The poll finds the match: the incoming dialog counts down from 10 until it is accepted.
        AppTesting.waitFor("the incoming call", 9000) { AppTesting.dialogWith("Ren") != null }
        val dialog = AppTesting.dialogWith("Ren")!!
        val counter = dialog.findViewById<MaterialButton>(ViewIds.syntheticButtonAction1)
        assertEquals(screen.get().getString(R.string.accept_dialog_countdown, 10), counter.text.toString())
        // Once matched, the request carries its conference call id. The partner joins
        // "conference_<id>" before the counter is tapped, so it is already in the channel.
        val call = synchronized(server.state) { server.state.matchCalls.values.first { it.userId == me.id }.conferenceCallId!! }
        val heard = mutableListOf<String>()
        val other = joinAs(ren, "conference_$call", heard)
        counter.performClick()

        // Joined: the partner is shown and the timer runs; the server has both in the call.
        val status = screen.get().findViewById<TextView>(R.id.textCallStatus)
        // The status shows the elapsed time, and "00:01" after one second proves the timer runs.
        AppTesting.waitFor("the timer") { status.text.toString() == "00:01" }
        assertEquals("Ren", screen.get().findViewById<TextView>(R.id.textNickname).text.toString())
        assertTrue(synchronized(server.state) { server.state.conferenceCalls[call]!!.participants.contains(me.id) })
        AppTesting.assertShownApart(*listOf(androidx.appcompat.R.id.action_bar, R.id.imagePlaceholderCallVoice, R.id.buttonMicOff, R.id.buttonSpeakerOn,
            R.id.buttonBgm, R.id.buttonInfo, R.id.buttonSetting, R.id.buttonHang).map { screen.get().findViewById<View>(it) }.toTypedArray())

        // The microphone button mutes the user for the partner; the speaker button turns the speakerphone on.
        val mic = screen.get().findViewById<View>(R.id.buttonMicOff)
        mic.performClick()
        // The partner's engine records "<me.id> off" once the mute reaches it.
        AppTesting.waitFor("the partner hearing the mute") { heard.lastOrNull() == "${me.id} off" }
        assertTrue(mic.isActivated)
        val speaker = screen.get().findViewById<View>(R.id.buttonSpeakerOn)
        speaker.performClick()
        // The speaker state is read from the engine of the Koin-held MatchCallManager, not only
        // from the button.
        assertTrue(speaker.isActivated && AppTesting.koin<MatchCallManager>().engine.isSpeakerOn)

        // Hanging up ends the call on both sides and on the server.
        screen.get().findViewById<View>(R.id.buttonHang).performClick()
        AppTesting.waitFor("the end") { status.text.toString() == screen.get().getString(R.string.call_disconnecting) }
        AppTesting.waitFor("the call left") { synchronized(server.state) { me.id !in server.state.conferenceCalls[call]!!.participants } }
        // The main looper is moved on one second before the screen is checked as finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.get().isFinishing)
        // The partner's engine leaves too, so it does not stay in the channel.
        other.leave()

        // Back on the main screen, the thank-you dialog's action sends the message and opens the room.
        main.start().resume()
        AppTesting.waitFor("the thank-you dialog") { AppTesting.dialogWith(main.get().getString(R.string.core_match_thank_you_dialog_action)) != null }
        val thanks = AppTesting.dialogWith(main.get().getString(R.string.core_match_thank_you_dialog_action))!!
        thanks.findViewById<View>(ViewIds.syntheticButtonAction1).performClick()
        // The action sends the thank-you message as Aoi before the chat room opens.
        AppTesting.waitFor("the message") { synchronized(server.state) { server.state.messages.values.any { it.userId == me.id && it.text == main.get().getString(R.string.core_match_thank_you_chat_message) } } }
        AppTesting.waitFor("the room opened") { shadowOf(main.get()).peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        // The thank-you dialog is no longer showing once its action ran.
        assertTrue(ShadowDialog.getShownDialogs().none { it === thanks && it.isShowing })
    }
}
