/*
 * Runs two RtcChannelManager instances in one Robolectric process, fed by a shadowed microphone
 * source, and checks that joining, answering, muting, volume reports, background music and leaving
 * reach the other side as listener events or engine state. Recorder turns each listener callback
 * into a string in arrival order and keeps the latest volume per user. awaitUntil pumps the main
 * looper until a condition holds, and tick moves its clock forward. The audio source is set inside
 * a test and cleared after each one. joinPair gives an owner and a guest already joined to one
 * channel, for the background music tests.
 */
package app.rtc

import android.os.Looper
import jp.bralevio.android.core.call.CallTesting
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RtcChannelManagerTest {

    /**
     * Events are kept as strings such as "audio 2 true", so tests check membership or the last
     * entry; volumes go to a map instead, because they arrive repeatedly and only the latest one
     * per user is compared.
     */
    private class Recorder : CallEngine.CallEngineListener {
        val events = mutableListOf<String>()
        val volumes = mutableMapOf<String, Float>()
        override fun onJoinedChannel() { events += "joined" }
        override fun onUserJoined(userId: String) { events += "userJoined $userId" }
        override fun onAnswered() { events += "answered" }
        override fun onAudioStateChanged(userId: String, enabled: Boolean) { events += "audio $userId $enabled" }
        override fun onSpeakingWhileMuted() { events += "speakingWhileMuted" }
        override fun onVolumeIndication(userId: String, volume: Float) { volumes[userId] = volume }
        override fun onUserLeft(userId: String) { events += "userLeft $userId" }
        override fun onLeftChannel() { events += "left" }
        override fun onBgmStateChanged() { events += "bgm" }
    }

    /**
     * Callbacks posted to the main looper run only when it is idled here, so the loop idles it,
     * then sleeps to give background threads time to run. After five seconds the final assert
     * fails with the condition still false.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * Advancing the looper clock by one second runs delayed posts, such as periodic volume
     * reports; volumes are read only after two ticks.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    @After
    fun tearDown() = ShadowAudioRecord.clearSource()

    @Test
    fun voiceCallJoinsCarriesMuteAndVolumeAndEnds() {
        // Both managers record from this source, so each has a non-zero volume to report once
        // audio is on.
        ShadowAudioRecord.setSource(CallTesting.voice)
        val context = RuntimeEnvironment.getApplication()
        val caller = RtcChannelManager(context, "app-id")
        val callee = RtcChannelManager(context, "app-id")
        val callerEvents = Recorder().also { caller.setCallback(it) }
        val calleeEvents = Recorder().also { callee.setCallback(it) }

        // As CallController joins: the caller owns the channel, the callee joins it with the caller as owner.
        caller.join(false, false, false, false, "1", "1", "voice-call", "token").test().assertComplete()
        // The callee joins with its own id "2" and the caller's id "1" as the owner, matching the
        // caller's join above.
        callee.join(false, false, false, false, "2", "1", "voice-call", "token").test().assertComplete()
        awaitUntil { "userJoined 2" in callerEvents.events && "userJoined 1" in calleeEvents.events }
        assertTrue("joined" in callerEvents.events && "joined" in calleeEvents.events)

        // Answering on one side is seen by both: each reports the other's audio as enabled and
        // logs "answered".
        callee.answer()
        awaitUntil { "audio 2 true" in callerEvents.events && "audio 1 true" in calleeEvents.events }
        assertTrue("answered" in callerEvents.events && "answered" in calleeEvents.events)
        tick()
        tick()
        // The reported volume must be within 0.01 of 127/255 on both sides.
        assertEquals(127 / 255f, callerEvents.volumes.getValue("2"), 0.01f)
        assertEquals(127 / 255f, calleeEvents.volumes.getValue("1"), 0.01f)

        // With Me among the muters the caller sees the callee's audio go off, then a volume of
        // exactly 0 after two ticks (tolerance 0), while the callee, still fed sound, gets
        // speakingWhileMuted.
        callee.microphoneMuters = setOf(CallEngine.VoiceRole.Me)
        awaitUntil { "audio 2 false" in callerEvents.events }
        tick()
        tick()
        assertEquals(0f, callerEvents.volumes.getValue("2"), 0f)
        awaitUntil { "speakingWhileMuted" in calleeEvents.events }

        callee.microphoneMuters = emptySet()
        // An earlier "audio 2 true" is already in the list, so only the last entry shows the
        // unmute arrived.
        awaitUntil { callerEvents.events.last() == "audio 2 true" }

        // Only the caller leaves, yet the callee must also report "left".
        caller.leave()
        awaitUntil { "left" in callerEvents.events && "left" in calleeEvents.events }
    }

    /**
     * Both joins are started before either is awaited; each must terminate by completing. The rtm
     * flag fills join's third and fourth arguments alike. Passing guestEvents lets a caller keep
     * reading the guest's events; the owner's recorder is never read.
     */
    private fun joinPair(channel: String, rtm: Boolean, guestEvents: Recorder = Recorder()): Pair<RtcChannelManager, RtcChannelManager> {
        val context = RuntimeEnvironment.getApplication()
        val owner = RtcChannelManager(context, "app-id")
        val guest = RtcChannelManager(context, "app-id")
        guest.setCallback(guestEvents)
        owner.setCallback(Recorder())
        listOf(owner.join(false, false, rtm, rtm, "11", "11", channel, "token").test(),
            guest.join(false, false, rtm, rtm, "12", "11", channel, "token").test()).forEach { joined ->
            awaitUntil { joined.isTerminated }
            joined.assertComplete()
        }
        // The guest must see the owner, id "11", before either test acts.
        awaitUntil { "userJoined 11" in guestEvents.events }
        return owner to guest
    }

    @Test
    fun ownersBgmReachesTheOtherSideOverTheDataStream() {
        // With rtm false, the owner's play(7, path) must turn up on the guest as Playing(7), and
        // stop() as Idle.
        val (owner, guest) = joinPair("bgm-stream", rtm = false)
        owner.state.play(7, "/bgm/7.mp3")
        awaitUntil { guest.state.state == EngineState.BgmState.Playing(7) }
        owner.state.stop()
        awaitUntil { guest.state.state == EngineState.BgmState.Idle }
    }

    @Test
    fun broadcastersBgmReachesTheOtherSideAsAChannelAttribute() {
        // Same checks as the test above, with rtm true on both sides.
        val (owner, guest) = joinPair("bgm-rtm", rtm = true)
        owner.state.play(9, "/bgm/9.mp3")
        awaitUntil { guest.state.state == EngineState.BgmState.Playing(9) }
        owner.state.stop()
        awaitUntil { guest.state.state == EngineState.BgmState.Idle }
    }

    @Test
    fun aChannelLeftReachesNoLaterCallOfTheGuest() {
        val guestEvents = Recorder()
        val guest = joinPair("bgm-left", rtm = true, guestEvents).second
        guest.leave()
        awaitUntil { "left" in guestEvents.events }
        // The guest's next call has another owner, while the first channel's owner still sets its BGM there.
        guest.join(false, false, true, true, "12", "14", "bgm-next", "token").test().also { joined -> awaitUntil { joined.isTerminated } }.assertComplete()
        // A separate session logs in as user "11" to the channel the guest left, with no-op
        // callbacks, so the attribute below is set there.
        val firstOwner = RtmSession(RuntimeEnvironment.getApplication(), "app-id", true, { _, _ -> }, { })
        firstOwner.loginAndJoinChannel("bgm-left", "11").test().also { joined -> awaitUntil { joined.isTerminated } }.assertComplete()
        firstOwner.updateChannelAttributes("11", mapOf("bgm" to "9"))
        tick()
        tick()
        // Two ticks give the attribute time to arrive; the guest's state must stay Idle.
        assertEquals(EngineState.BgmState.Idle, guest.state.state)
    }
}
