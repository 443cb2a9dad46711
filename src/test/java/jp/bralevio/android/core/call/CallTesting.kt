/*
 * Shared helpers for the call tests. They set up a signed-in user, a partner created on the stub
 * server and a room for both, plus a fake microphone and recorded media players. A partner-side
 * RTC engine joins the same channel as the app. Time is driven by hand: waitFor and pass step the
 * main looper's clock and, after stepTimers, an RxJava TestScheduler that replaces the computation
 * scheduler. Set-up runs chatWith, then callFromRoom or callIntent, then lastCall and
 * partnerJoins. Tests must undo the global hooks (audio source, players, paused frames, timers)
 * afterwards.
 */
package jp.bralevio.android.core.call

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowChoreographer
import androidx.fragment.app.FragmentActivity
import app.rtc.CallEngine
import app.rtc.RtcChannelManager
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.people.PeopleTesting
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.interactor.ChatRoomRepository
import jp.bralevio.stub.server.StubConferenceCall
import jp.bralevio.stub.server.StubRoom
import jp.bralevio.stub.server.StubUser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import kotlin.math.PI
import kotlin.math.sin

/**
 * The calls' tests: the signed-in user in a chat room with a partner, who is played by the server's
 * state and an engine of their own (the Agora stand-ins let both engines see each other).
 */
object CallTesting {

    /**
     * Set by chatWith and read by the later helpers; reading either before chatWith throws.
     */
    lateinit var partner: StubUser
    lateinit var room: StubRoom
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Looked up from Koin on every read, so it follows the current test's object graph.
     */
    val controller get() = AppTesting.koin<CallController>()

    /** The players the app creates (ringtone, waiting tone); the device can play any sound file. */
    val players = mutableListOf<MediaPlayer>()

    /** A voice as a microphone hears it: a sine at half of full scale, period 32 samples. */
    val voice = object : ShadowAudioRecord.AudioRecordSource {
        override fun readInByteArray(data: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int {
            // Writes size / 2 samples of two bytes each and reports the whole size as read.
            for (i in 0 until size / 2) {
                // Little-endian 16-bit: at i = 8, sin(π/2) = 1 gives 16384, and at i = 24 the
                // sample is -16384.
                val sample = (16384 * sin(2 * PI * i / 32)).toInt()
                data[offset + 2 * i] = sample.toByte()
                data[offset + 2 * i + 1] = (sample shr 8).toByte()
            }
            return size
        }
    }

    /** Both sides' microphones hear the [voice]. */
    fun voiceOnMicrophones() {
        // Every data source reports 3 600 000 ms (an hour) with no preparation delay, so any sound
        // file the app sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        // The list is global and outlives a test, so each test's teardown clears it.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        ShadowAudioRecord.setSource(voice)
    }

    /**
     * Lets the main thread run, its clock stepping 20 ms at a time, until [done] holds. The frames
     * are stepped with the clock (the call row's shake and the call screen's ripples never end).
     */
    fun waitFor(what: String, done: () -> Boolean) {
        // Up to 600 rounds of 20 ms of looper time plus a 10 ms real sleep: 12 s of simulated
        // time, and at least 6 s of wall time, before failing. The real sleep lets server and
        // engine threads make progress.
        repeat(600) {
            pass(20)
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** The app's timers (RxJava's computation scheduler), when a test steps them with the main thread's clock. */
    private var timers: TestScheduler? = null

    fun stepTimers() {
        // Every later lookup of the computation scheduler returns this TestScheduler, so app
        // timers move only inside pass. Without realTimers, later tests would inherit frozen
        // timers.
        timers = TestScheduler().also { clock -> RxJavaPlugins.setComputationSchedulerHandler { clock } }
    }

    fun realTimers() {
        timers = null
        RxJavaPlugins.setComputationSchedulerHandler(null)
    }

    /** [ms] pass on the main thread's clock (and the app's timers, when stepped), a second at a time. */
    fun pass(ms: Long) {
        var left = ms
        while (left > 0) {
            // Steps are at most 1000 ms, so pass(2500) steps 1000, 1000 and 500, each time moving
            // the looper, then the timers, then draining what the timers posted.
            val step = minOf(left, 1000)
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
            timers?.advanceTimeBy(step, TimeUnit.MILLISECONDS)
            // Runs work the timers posted to the main thread within the same step.
            shadowOf(Looper.getMainLooper()).idle()
            left -= step
        }
    }

    /** The chat room with [name], opened as the app opens it. */
    fun chatWith(name: String): ChatActivity {
        voiceOnMicrophones()
        // Frame callbacks stay paused from here on; LiveCall.end or the tests' teardown unpauses
        // them.
        ShadowChoreographer.setPaused(true)
        val me = AppTesting.signUp()
        partner = AppTesting.otherUser(name)
        // The room takes its id and time from the server's counter and clock, under the server
        // lock.
        synchronized(AppTesting.server.state) {
            room = StubRoom(AppTesting.server.state.nextId(), listOf(me.id, partner.id), AppTesting.server.state.now())
            AppTesting.server.state.rooms[room.id] = room
        }
        // The room list is fetched first, so the app already knows the room when the chat screen
        // opens on its id.
        AppTesting.await(AppTesting.koin<ChatRoomRepository>().fetchAllChatRooms(0))
        val intent = AppTesting.koin<ScreenNavigator.IntentFactory>().getChatIntent(app, room.id)
        return AppTesting.launch(ChatActivity::class.java, intent).get()
    }

    /** Taps the room's options and then [item] (a call). */
    fun callFromRoom(chat: ChatActivity, item: Int): FragmentActivity = PeopleTesting.open(callIntent(chat, item))

    /** What the room starts when [item] (a call) is tapped in its options. */
    fun callIntent(chat: ChatActivity, item: Int): Intent {
        // Drains intents started earlier, so the intent returned at the end belongs to the call
        // screen.
        while (shadowOf(chat).nextStartedActivity != null) Unit
        // tapMenu throws until the options menu exists; runCatching turns each failure into
        // another round.
        waitFor("the room's options") { runCatching { PeopleTesting.tapMenu(chat, PeopleTesting.string(R.string.menu_options)) }.isSuccess }
        waitFor("the call item") { PeopleTesting.findOrNull(PeopleTesting.dialog(), PeopleTesting.string(item)) != null }
        PeopleTesting.tap(PeopleTesting.dialog(), PeopleTesting.string(item))
        // peek leaves the intent in place for nextStartedActivity below to take.
        waitFor("the call screen") { shadowOf(chat).peekNextStartedActivity() != null }
        return shadowOf(chat).nextStartedActivity
    }

    /**
     * The last call in the iteration order of the server's map, read under its lock.
     */
    fun lastCall(): StubConferenceCall = synchronized(AppTesting.server.state) { AppTesting.server.state.conferenceCalls.values.last() }

    /** The partner's side of [call], joined on an engine of their own; [owner] made the call. */
    fun partnerJoins(call: StubConferenceCall, owner: Long, events: Events, video: Boolean = false): RtcChannelManager {
        // A second engine in this process with the app's configured Agora app id.
        val engine = RtcChannelManager(app, AppTesting.koin<AppConfig>().agoraAppId)
        engine.setCallback(events)
        // The channel and token are named after the call id (conference_<id>, token_<id>). The
        // partner's id is the engine's user and owner is the call's maker; only the video flag
        // varies.
        AppTesting.await(engine.join(false, video, false, false, partner.id.toString(), owner.toString(), "conference_${call.id}", "token_${call.id}"))
        return engine
    }

    /**
     * Records each callback as a string, for example "audio 42 false", so tests can wait for exact
     * entries; volumes keeps the latest level per user.
     */
    class Events : CallEngine.CallEngineListener {
        val seen = mutableListOf<String>()
        val volumes = mutableMapOf<String, Float>()
        override fun onJoinedChannel() { seen += "joined" }
        override fun onUserJoined(userId: String) { seen += "userJoined $userId" }
        override fun onAnswered() { seen += "answered" }
        override fun onAudioStateChanged(userId: String, enabled: Boolean) { seen += "audio $userId $enabled" }
        override fun onVideoStateChanged(userId: String, enabled: Boolean) { seen += "video $userId $enabled" }
        override fun onVolumeIndication(userId: String, volume: Float) { volumes[userId] = volume }
        override fun onLeftChannel() { seen += "left" }
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<android.widget.TextView>(id).text.toString()
}
