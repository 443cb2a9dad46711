/*
 * Covers voice calls through the call screen. In the outgoing case, the partner answers and the
 * test checks volume, mute, speaker, analytics and notifications. In the incoming case, the call
 * is delivered by push, opened through the room's call row and ended by the partner. The last case
 * is the unanswered-call timeout, driven by stepped RxJava timers. Each test starts from
 * CallTesting.chatWith and the fake microphone; tearDown undoes the global hooks and restores real
 * timers, because one test replaces the computation scheduler.
 */
package jp.bralevio.android.core.call

import android.app.Notification
import android.app.NotificationManager
import android.Manifest
import android.os.Bundle
import android.os.Vibrator
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import jp.bralevio.android.core.chat.ChatActivity
import jp.bralevio.android.core.fcm.PushNotificationService
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import jp.bralevio.stub.server.StubConferenceCall
import jp.bralevio.stub.server.StubMessage
import android.view.View
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.people.PeopleTesting
import jp.bralevio.android.core.R
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.call.CallController.CallState
import jp.bralevio.android.core.call.CallTesting.controller
import jp.bralevio.android.core.call.CallTesting.text
import jp.bralevio.android.core.interactor.UserInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class VoiceActivityTest {

    @After
    fun tearDown() {
        ShadowAudioRecord.clearSource()
        CallTesting.players.clear()
        ShadowChoreographer.setPaused(false)
        CallTesting.realTimers()
    }

    /** The call screen's controls [ids] show whole, none over another or under the action bar. */
    private fun assertControlsApart(screen: android.app.Activity, vararg ids: Int) =
        AppTesting.assertShownApart(*(ids.toList() + androidx.appcompat.R.id.action_bar).map { screen.findViewById<View>(it) }.toTypedArray())

    private fun manager() = CallTesting.app.getSystemService(NotificationManager::class.java)

    /**
     * Every posted notification's body text; the tests compare against a one-item list, so an
     * extra or stale notification fails them.
     */
    private fun notifications(): List<String> =
        shadowOf(manager()).allNotifications
            .map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    @Test
    fun aVoiceCallGoesOutIsAnsweredCarriesMuteAndVolumeAndHangsUp() {
        val chat = CallTesting.chatWith("Ren")
        val me = AppTesting.koin<UserInteractor>().requireCurrentUser().id
        val heard = mutableMapOf<String, Float>()
        // Keeps the latest level per user id from the controller's stream of (user id, level)
        // pairs.
        controller.volumeEvents.subscribe { heard[it.first] = it.second }

        val screen = CallTesting.callFromRoom(chat, R.string.callVoice)
        assertEquals(VoiceActivity::class.java, screen.javaClass)
        val call = CallTesting.lastCall()
        assertEquals(CallTesting.room.id, call.roomId)
        // Invites hold string values, so the partner's id is compared as a string.
        CallTesting.waitFor("the partner invited") { synchronized(AppTesting.server.state) { AppTesting.server.state.invites.any { it["to"] == CallTesting.partner.id.toString() } } }
        assertEquals(PeopleTesting.string(R.string.call_status_connecting), text(screen, ViewIds.textCallStatus))
        // The warnings and the mute badge show only when the call tells of them; the caller has nothing to accept.
        listOf(ViewIds.textWarningMicOff, R.id.textWarningBadSignal, ViewIds.backgroundImageMute, ViewIds.buttonAccept)
            .forEach { assertEquals(View.GONE, screen.findViewById<View>(it).visibility) }
        // single() also requires exactly one player: the waiting tone, with no ringtone on the
        // caller's side.
        assertTrue("the waiting tone plays", CallTesting.players.single().isPlaying)
        // While waiting, exactly one notification shows and it reads call in progress.
        assertEquals(listOf(PeopleTesting.string(R.string.call_in_progress)), notifications())

        val events = CallTesting.Events()
        val ren = CallTesting.partnerJoins(call, me, events)
        ren.answer()
        CallTesting.waitFor("the answer") { controller.state == CallState.ACCEPTED }
        // A user with no reported level counts as 0; the wait ends once the partner's level
        // exceeds 0.4.
        CallTesting.waitFor("Ren's voice") { (heard[CallTesting.partner.id.toString()] ?: 0f) > 0.4f }
        listOf(ViewIds.buttonMicOff, ViewIds.buttonSpeakerOn).forEach { assertEquals(View.VISIBLE, screen.findViewById<View>(it).visibility) }
        assertEquals(View.GONE, screen.findViewById<View>(ViewIds.buttonAccept).visibility)
        assertControlsApart(screen, ViewIds.imagePlaceholderCallVoice, ViewIds.textNickname, ViewIds.textCallStatus,
            ViewIds.buttonMicOff, ViewIds.buttonSpeakerOn, ViewIds.buttonBgm, ViewIds.buttonInfo, ViewIds.buttonSetting, ViewIds.buttonHang)

        // Ren mutes: the badge shows and their voice is no longer heard.
        ren.microphoneMuters = setOf(app.rtc.CallEngine.VoiceRole.Me)
        CallTesting.waitFor("the mute badge") { screen.findViewById<View>(ViewIds.imageMute).visibility == View.VISIBLE }
        // Compared exactly with 0f, so the controller must report a true zero once the partner is
        // muted.
        CallTesting.waitFor("silence") { heard[CallTesting.partner.id.toString()] == 0f }

        // The own microphone off: Ren's side is told; the speaker toggles.
        PeopleTesting.tap(screen.findViewById(ViewIds.buttonMicOff))
        CallTesting.waitFor("Ren told of the mute") { "audio $me false" in events.seen }
        assertTrue(screen.findViewById<View>(ViewIds.buttonMicOff).isActivated)
        // The speaker toggles from whatever the engine started with, so the test holds for either
        // default.
        val speaker = controller.engine.isSpeakerOn
        PeopleTesting.tap(screen.findViewById(ViewIds.buttonSpeakerOn))
        assertEquals(!speaker, controller.engine.isSpeakerOn)
        assertEquals(!speaker, screen.findViewById<View>(ViewIds.buttonSpeakerOn).isActivated)

        PeopleTesting.tap(screen.findViewById(ViewIds.buttonHang))
        CallTesting.waitFor("both sides out") { "left" in events.seen && controller.state == CallState.IDLE }
        CallTesting.waitFor("the screen closed") { screen.isFinishing }
        // The last call_end event logged to Firebase Analytics must carry a talk parameter,
        // because this call was answered.
        assertTrue("the answered call's talk time is reported", FirebaseAnalytics.getInstance(CallTesting.app).events.last { it.name == "call_end" }.params.containsKey("talk"))
        assertTrue(notifications().isEmpty())
        // Leaving also removes the user from the server's participants.
        assertFalse(synchronized(AppTesting.server.state) { me in call.participants })
    }

    @Test
    fun aVoiceCallComesInItsPushOpensTheRoomWhoseCallRowRingsIsAcceptedAndEndsWhenThePartnerHangsUp() {
        CallTesting.chatWith("Mio")
        val me = AppTesting.koin<UserInteractor>().requireCurrentUser().id
        val call = synchronized(AppTesting.server.state) {
            val state = AppTesting.server.state
            // A call with a null type and only the partner in it, plus its call message, seeded
            // under the server lock.
            StubConferenceCall(state.nextId(), CallTesting.room.id, null, state.now()).also { call ->
                call.participants.add(CallTesting.partner.id)
                state.conferenceCalls[call.id] = call
                val message = StubMessage(state.nextId(), CallTesting.room.id, CallTesting.partner.id, "call", null, state.now())
                message.conferenceCallId = call.id
                state.messages[message.id] = message
            }
        }
        val events = CallTesting.Events()
        // The partner joins as the call's owner before sending the invite.
        val mio = CallTesting.partnerJoins(call, CallTesting.partner.id, events)

        // Mio's app invites the user, as CallController does; the server's push is handed to the app.
        val invite = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user_ids[]", me.toString()).addFormDataPart("room_id", call.id.toString()).build()
        OkHttpClient().newCall(Request.Builder().url(AppTesting.server.baseUrl + "v1/calls/invite")
            .header("Authorization", "Bearer ${CallTesting.partner.token}").post(invite).build()).execute().use { assertTrue(it.isSuccessful) }
        // The single invite addressed to the user is the push payload; it is handed to a started
        // PushNotificationService as JSON under the "default" key.
        val push = synchronized(AppTesting.server.state) { AppTesting.server.state.invites.single { it["to"] == me.toString() } }
        Robolectric.setupService(PushNotificationService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("default", Gson().toJson(push)) }))
        // Posted with tag WEBRTC_CALL_VOICE and the room id as its int id; !! fails the test if it
        // is missing.
        val pushed = shadowOf(manager()).getNotification("WEBRTC_CALL_VOICE", CallTesting.room.id.toInt())!!
        assertEquals("Mio", pushed.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf(PeopleTesting.string(R.string.incoming_voice_call)), notifications())
        // Its tap opens the room (and clears it, auto-cancel).
        val tap = shadowOf(pushed.contentIntent).savedIntent
        // IntentArgs reads the chat screen's args from the saved intent, and their room id must be
        // the call's room.
        assertEquals(CallTesting.room.id, (app.support.IntentArgs.getArgs(tap) as ChatActivity.Args).roomId)
        val chat = PeopleTesting.open(tap)
        assertTrue((pushed.flags and Notification.FLAG_AUTO_CANCEL) != 0)
        // Opening the saved intent does not cancel the notification, so the test cancels it,
        // leaving notifications() with only the app's later ones.
        manager().cancel("WEBRTC_CALL_VOICE", CallTesting.room.id.toInt())

        val active = PeopleTesting.string(R.string.activeCallLabel)
        CallTesting.waitFor("the call in the room") { PeopleTesting.findOrNull(chat.window.decorView, active) != null }
        PeopleTesting.tap(chat.window.decorView, active)
        CallTesting.waitFor("the ringing") { controller.state == CallState.INCOMING && CallTesting.players.isNotEmpty() }
        // On the callee's side the single player is the ringtone, and it must be playing while the
        // device vibrates.
        assertTrue(CallTesting.players.single().isPlaying)
        assertTrue(shadowOf(CallTesting.app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(listOf(PeopleTesting.string(R.string.incoming_voice_call)), notifications())
        val screen = PeopleTesting.open(shadowOf(CallTesting.app).nextStartedActivity)
        assertEquals(VoiceActivity::class.java, screen.javaClass)
        // The callee sees the waiting status until they accept.
        CallTesting.waitFor("the waiting status") { text(screen, ViewIds.textCallStatus) == PeopleTesting.string(R.string.call_status_waiting) }
        CallTesting.pass(100)
        assertControlsApart(screen, ViewIds.buttonInfo, ViewIds.buttonSetting, ViewIds.buttonAccept, ViewIds.buttonHang)

        shadowOf(CallTesting.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PeopleTesting.tap(screen.findViewById(ViewIds.buttonAccept))
        CallTesting.waitFor("the answer on both sides") { controller.state == CallState.ACCEPTED && "answered" in events.seen }
        // Accepting stops the vibration and switches the notification to call in progress.
        assertFalse(shadowOf(CallTesting.app.getSystemService(Vibrator::class.java)).isVibrating)
        assertEquals(listOf(PeopleTesting.string(R.string.call_in_progress)), notifications())
        CallTesting.waitFor("Mio hears the answer") { "audio $me true" in events.seen }
        // The call row tapped again during the call is refused, and the call keeps the device's slot.
        PeopleTesting.tap(chat.window.decorView, active)
        CallTesting.pass(100)
        // The slot's value must still equal this controller; a second call taking the slot would
        // fail the check.
        assertEquals(controller, AppTesting.koin<SingleSlot>().value)

        // The partner leaving ends the call on the user's side as well.
        mio.leave()
        CallTesting.waitFor("the call over") { controller.state == CallState.IDLE && screen.isFinishing }
        assertTrue(notifications().isEmpty())
        assertFalse(synchronized(AppTesting.server.state) { me in call.participants })
    }

    @Test
    fun anUnansweredCallEndsAMinuteAfterItsOwnStartNotAnEarlierCalls() {
        val chat = CallTesting.chatWith("Sora")
        // Timers are stepped from before the first call, so both calls' timeouts run on the
        // TestScheduler.
        CallTesting.stepTimers()
        val first = CallTesting.callFromRoom(chat, R.string.callVoice)
        CallTesting.waitFor("the first call") { controller.state == CallState.CONNECTED }
        // The first call runs 20 s before it is hung up.
        CallTesting.pass(20_000)
        PeopleTesting.tap(first.findViewById(ViewIds.buttonHang))
        // isAvailable holds once the controller can place another call.
        CallTesting.waitFor("the first call over") { controller.isAvailable }

        val second = CallTesting.callFromRoom(chat, R.string.callVoice)
        CallTesting.waitFor("the second call") { controller.state == CallState.CONNECTED }
        // 50 s into the second call is 70 s after the first began; the call must still be
        // connected, so the minute is counted from the second call's own start.
        CallTesting.pass(50_000)
        assertEquals("a minute after the first call began", CallState.CONNECTED, controller.state)
        // Another 10 s makes 60 s since the second call began, and the unanswered call must end.
        CallTesting.pass(10_000)
        CallTesting.waitFor("the unanswered call over") { controller.state == CallState.IDLE && second.isFinishing }
        // No call on the server may be left active, including the unanswered one.
        assertTrue(synchronized(AppTesting.server.state) { AppTesting.server.state.conferenceCalls.values.none { it.active } })
    }
}
