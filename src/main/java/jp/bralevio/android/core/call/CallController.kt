/*
 * Runs one audio or video call at a time. A start method takes a shared call slot, asks the server
 * to start a conference call, and joins the RTC engine with the returned channel and token. After
 * that, the CallEngineListener callbacks drive every later state change, the ringtone and ringback
 * tone, notifications and the one-minute unanswered timeout. Engine events are republished on
 * hidden PublishSubjects, and state changes go out on stateSubject. Leaving the channel drives
 * teardown: it saves media preferences, finishes the call on the server, reports the duration and
 * frees the slot, and the next join restores those preferences.
 */
package jp.bralevio.android.core.call

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.util.Log
import android.view.SurfaceView
import app.rtc.CallEngine
import app.rtc.CallEngine.VoiceRole
import app.rtc.EngineState
import app.rtc.RtcChannelManager
import app.support.AdLogger
import app.support.ignoreResult
import app.date.Clock
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.realm.RealmModel
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.SendMessageResponse
import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService
import jp.bralevio.android.core.fcm.CallNotifier
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ConferenceCall
import jp.bralevio.android.core.store.DataStore
import java.io.IOException
import java.util.concurrent.TimeUnit

class CallController(
    private val context: Context,
    private val api: AppApi,
    private val dataStore: DataStore<in RealmModel>,
    private val callSession: SingleSlot,
    private val analytics: AppAnalytics,
    appConfig: AppConfig,
    private val userInteractor: UserRepository,
    private val corePreferences: CorePreferences
) {
    /**
     * Resources are read lazily, and only when a ringtone or ringback tone is opened.
     */
    private val resourcesLazy = lazy { context.resources }

    /**
     * Created on first use and used to show the call notification on join and on answer.
     */
    private val fcmServiceLazy = lazy { CallNotifier() }

    /**
     * Holds at most one looping tone; stopAllSound releases it before another is created and when
     * the call is answered or left.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Set when an outgoing call connects or an incoming call is answered; until then it stays 0,
     * so callDuration returns Clock.now() itself.
     */
    private var callStartTime: Long = 0L

    /**
     * Reset by each start method and set by onAnswered; the unanswered timer reads it to decide
     * whether to leave the channel.
     */
    private var answered = false

    /**
     * Armed when an outgoing call connects and disposed in onLeftChannel.
     */
    private var unansweredTimer: Disposable? = null

    /**
     * Set only after the engine join completes, and cleared on the main thread after the channel
     * is left; createRemoteView needs it non-null.
     */
    var activeCall: ActiveCall? = null

    /**
     * The listener is attached at construction, so engine callbacks reach this controller from the
     * first join.
     */
    val engine: CallEngine = RtcChannelManager(context, appConfig.agoraAppId).apply { setCallback(CallEngineListener()) }

    /**
     * These subjects replay nothing, so a subscriber sees only events raised after it subscribes;
     * CallEngineListener pushes onto them.
     */
    private val mutedSpeakingEventsSubject = PublishSubject.create<Unit>()

    private val badSignalEventsSubject = PublishSubject.create<Boolean>()

    private val audioStateChangesSubject = PublishSubject.create<Pair<String, Boolean>>()

    private val videoStateChangesSubject = PublishSubject.create<Pair<String, Boolean>>()

    private val audioVolumeChangesSubject = PublishSubject.create<Pair<String, Float>>()

    /**
     * hide() hands out read-only views, so callers cannot emit into the subjects.
     */
    val badSignalEvents: Observable<Boolean> = badSignalEventsSubject.hide()

    val mutedSpeakingEvents: Observable<Unit> = mutedSpeakingEventsSubject.hide()

    val audioStateEvents: Observable<Pair<String, Boolean>> = audioStateChangesSubject.hide()

    val videoStateEvents: Observable<Pair<String, Boolean>> = videoStateChangesSubject.hide()

    val volumeEvents: Observable<Pair<String, Float>> = audioVolumeChangesSubject.hide()

    var state: CallState = CallState.IDLE
        /**
         * Emits on stateSubject only when the value changes, so assigning the same state twice
         * emits once. The starting IDLE is never emitted, so stateSubject has no value until the
         * first transition.
         */
        private set(newState) {
            if (field != newState) {
                field = newState
                stateSubject.onNext(newState)
            }
        }

    val stateSubject: BehaviorSubject<CallState> = BehaviorSubject.create()

    /**
     * Reloaded from the data store on every access, not cached.
     */
    val bgms: List<Bgm>
        get() = dataStore.loadBgms()

    /**
     * For example, with callStartTime 1000 and Clock.now() at 61000 the duration is 60000, in
     * Clock.now() units.
     */
    val callDuration: Long
        get() = Clock.now() - callStartTime

    val isInCall: Boolean
        get() {
            // IDLE and INCOMING count as not in a call, so a ringing incoming call gives false
            // here.
            return arrayOf(CallState.CONNECTED, CallState.ACCEPTED, CallState.OUTGOING, CallState.JOINING).contains(state)
        }

    /**
     * Needs both an empty shared slot and an idle controller. The slot is released after state
     * returns to IDLE, so this can briefly be false while state is already IDLE.
     */
    val isAvailable: Boolean
        get() = callSession.value == null && state == CallState.IDLE

    /**
     * 自分のカメラがonになっているか
     */
    val hasNoParticipants
        get() = engine.cameraMuters.isEmpty()

    /**
     * 自分のマイクがonになっているか
     */
    val hasNoRemoteUsers
        get() = engine.microphoneMuters.isEmpty()

    /**
     * Reads the engine's isSpeakerOn flag, the same flag that setVideoEnabled writes.
     */
    val isMuted: Boolean
        get() = engine.isSpeakerOn

    val currentBgm: Bgm?
        get() {
            // Only the Playing and Paused states carry an id; any other engine state gives null.
            // An id with no stored match becomes Bgm.Companion.fromExternalApp(), so a track
            // playing from elsewhere still yields a Bgm.
            val id = when (val s = engine.state.state) {
                is EngineState.BgmState.Playing -> s.bgmId
                is EngineState.BgmState.Paused -> s.bgmId
                else -> null
            }
            return id?.let {
                bgms.find { it.id == id } ?: Bgm.Companion.fromExternalApp()
            }
        }

    /**
     * The controller's own teardown runs in onLeftChannel once the engine reports leaving, not
     * here.
     */
    fun leaveEngine() {
        engine.leave()
    }

    fun switchCamera() {
        engine.switchCamera()
    }

    fun setSpeakerEnabled(enable: Boolean) {
        // Writes the engine's camera muter set: true empties it, and false makes it hold only
        // VoiceRole.Me.
        engine.cameraMuters = if (enable) emptySet() else setOf(VoiceRole.Me)
    }


    fun setAudioEnabled(enabled: Boolean) {
        // Same pattern on the microphone muter set, which hasNoRemoteUsers reads back.
        engine.microphoneMuters = if (enabled) emptySet() else setOf(VoiceRole.Me)
    }

    fun setVideoEnabled(enabled: Boolean){
        engine.isSpeakerOn = enabled
    }

    /**
     * Also turns the camera preview on, so the returned view shows the local camera once it is
     * attached.
     */
    fun createLocalView(context: Context): SurfaceView {
        val videoView = engine.createRendererView(context)
        engine.setLocalView(videoView)
        engine.isCameraPreviewOn = true
        return videoView
    }

    /**
     * Binds the view to activeCall's userId as a string, and throws if called before a call has
     * been set up.
     */
    fun createRemoteView(context: Context): SurfaceView {
        val videoView = engine.createRendererView(context)
        engine.setRemoteView(videoView, activeCall!!.userId.toString())
        return videoView
    }

    fun answer() {
        // Stops the ringtone and vibration before the engine answers.
        stopAllSound()
        engine.answer()
    }

    fun startIncomingCall(conferenceId: Long, userId: Long): Completable {
        // Cleared so that the new call's unanswered check cannot see an answer from the previous
        // call.
        answered = false
        // The state check runs before acquire, so a busy state never takes the slot. If it fails
        // while idle, release frees a stale slot this controller may still hold; a live call keeps
        // its slot.
        return if (state == CallState.IDLE && callSession.acquire(this)) {
            // The server call runs on the io scheduler, and the join and state change run on the
            // main thread. The remote userId is passed as owner, so isOwner is true only if it
            // equals the current user's id. An error from the server or from the join releases the
            // slot again.
            api.startConferenceCall(conferenceId)
                    .subscribeOn(Schedulers.io())
                    .map(EndCallResponseMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable { initEngine(it, userId.toString(), userId) }
                    .doOnComplete { state = CallState.INCOMING }
                    .doOnError { tryResetActiveSession() }
        } else {
            if (state == CallState.IDLE) tryResetActiveSession()
            // A rejected call fails at once without contacting the server.
            Completable.error(IllegalStateException("device is busy"))
        }
    }

    fun startOutgoingCall(conferenceId: Long, userId: Long): Completable {
        answered = false
        return if (state == CallState.IDLE && callSession.acquire(this)) {
            api.startConferenceCall(conferenceId)
                    .subscribeOn(Schedulers.io())
                    .map(StartCallResponseMapper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable { initEngine(it, userInteractor.requireCurrentUser().id.toString(), userId) }
                    .doOnComplete { state = CallState.OUTGOING }
                    .doOnError { tryResetActiveSession() }
        } else {
            if (state == CallState.IDLE) tryResetActiveSession()
            Completable.error(IllegalStateException())
        }
    }

    private fun inviteUsers(userIds: List<Long>, conferenceId: Long) {
        // Fire-and-forget: errors are not observed and the disposable is not kept.
        val disposable = api.inviteUsersToCall(userIds, conferenceId)
                .subscribeOn(Schedulers.io())
                .subscribe()
        disposable.ignoreResult()
    }

    private fun initEngine(conferenceCall: ConferenceCall, ownerId: String, userId: Long): Completable {
        analytics.logEvent("call_start")
        val conferenceId = conferenceCall.id
        val agoraChannel = conferenceCall.agoraChannel ?: ""
        val agoraToken = conferenceCall.agoraToken ?: ""
        // Video is enabled only when callType is exactly "vdo". A missing channel or token is
        // passed as an empty string. ActiveCall is built only after the join completes, so a
        // failed join leaves activeCall unchanged.
        val enablePublisher = conferenceCall.callType == "vdo"
        return engine.join(false, enablePublisher, false, false, userInteractor.requireCurrentUser().id.toString(), ownerId, agoraChannel, agoraToken)
                .doOnComplete {
                    val selfId = userInteractor.requireCurrentUser().id.toString()
                    activeCall = ActiveCall().apply {
                        this.selfId = selfId
                        this.userId = userId
                        this.conferenceId = conferenceId
                        this.isOwner = selfId == ownerId
                    }
                }
    }

    private fun playRingtone() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        stopAllSound()
        audioManager?.apply {
            // Behaviour follows the ringer mode. Normal mode plays the looping ringtone on the
            // ring stream and vibrates, vibrate mode only vibrates, and any other mode does
            // nothing. If the ringtone fails to load, the phone still vibrates. The pattern 0,
            // 2000, 3000 with repeat index 0 starts at once, vibrates 2 s, pauses 3 s, and loops
            // until cancelled.
            when (ringerMode) {
                AudioManager.RINGER_MODE_NORMAL -> {
                    try {
                        val afd = resourcesLazy.value.openRawResourceFd(R.raw.ringing)
                        mediaPlayer = MediaPlayer().apply {
                            isLooping = true
                            setAudioStreamType(AudioManager.STREAM_RING)
                            setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                            prepare()
                            start()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    vibrator.vibrate(longArrayOf(0, 2000, 3000), 0)
                }
                AudioManager.RINGER_MODE_VIBRATE -> {
                    vibrator.vibrate(longArrayOf(0, 2000, 3000), 0)
                }
            }
        }
    }

    private fun playWaitingSound() {
        stopAllSound()
        try {
            val afd: AssetFileDescriptor? = resourcesLazy.value.openRawResourceFd(R.raw.ringing)
            // The percentage is scaled to the player's range; for example, 60 gives a volume of
            // 0.6 on both channels. The tone plays on the voice call stream, and load failures are
            // logged only when AdLogger's level is at least 1.
            val volume = corePreferences.callRingbackToneVolumePercentage / 100F
            if (afd != null) {
                mediaPlayer = MediaPlayer().apply {
                    isLooping = true
                    setVolume(volume, volume)
                    setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    prepare()
                    start()
                }
            }
        } catch (e: IOException) {
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("playWaitingSound error $e"))
            }
        }
    }

    private fun restoreMediaSettings() {
        // The microphone follows its stored preference. When video is published, the engine
        // speaker is forced on and the camera muter set follows isCallCameraOn. For voice calls
        // the speaker follows isCallSpeakerOn and the camera muter set holds VoiceRole.Me.
        setAudioEnabled(corePreferences.isCallMicrophoneOn)
        setVideoEnabled(if (engine.isPublishing) true else corePreferences.isCallSpeakerOn)
        setSpeakerEnabled(if (engine.isPublishing) corePreferences.isCallCameraOn else false)
    }

    private fun saveMediaSettings() {
        // Mirrors restoreMediaSettings: voice calls never write the camera preference and video
        // calls never write the speaker preference, so a forced value is never stored.
        corePreferences.isCallMicrophoneOn = (hasNoRemoteUsers)
        if(!engine.isPublishing) { corePreferences.isCallSpeakerOn = (isMuted) }
        if (engine.isPublishing) { corePreferences.isCallCameraOn = (hasNoParticipants) }
    }

    private fun trackCallDuration() {
        // Duration is reported only if the call ended while ACCEPTED; any other state reports
        // null instead of a number.
        val duration = if (state == CallState.ACCEPTED) callDuration else null
        analytics.track(VipResults.callFinished(duration))
    }

    private fun finishCall() {
        // The server finish is fire-and-forget, while the local record is deactivated straight
        // away. With no active call, nothing is sent or changed.
        val call = activeCall
        if (call != null) {
            api.finishConferenceCall(call.conferenceId)
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            dataStore.deactivateConferenceCall(call.conferenceId)
        }
    }

    private fun tryResetActiveSession() {
        callSession.release(this)
    }

    private fun stopAllSound() {
        // When no player exists, only vibration is cancelled. It runs before each new tone, so at
        // most one player and one vibration pattern exist at a time.
        try {
            mediaPlayer?.apply {
                if(isPlaying) stop()
                release()
            }
            mediaPlayer = null
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            vibrator?.cancel()
        } catch (e: IOException) {
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("stopAllSound error $e"))
            }
        }
    }

    private object StartCallResponseMapper : Function<SendMessageResponse, ConferenceCall> {
        /**
         * Both mappers return the response's conferenceCall unchanged.
         */
        override fun apply(response: SendMessageResponse) = response.conferenceCall
    }

    private object EndCallResponseMapper : Function<SendMessageResponse, ConferenceCall> {
        override fun apply(response: SendMessageResponse) = response.conferenceCall
    }

    /**
     * Turns engine callbacks into state changes, sounds, notifications and subject events.
     */
    private inner class CallEngineListener : CallEngine.CallEngineListener {
        override fun onSpeakingWhileMuted() {
            mutedSpeakingEventsSubject.onNext(Unit)
        }

        override fun onError(message: String) {
            // Errors are logged and reported to analytics only; state does not change, so teardown
            // still waits for onLeftChannel.
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.tag(this), AdLogger.format("onError $message"))
            }
            analytics.trackError(IllegalStateException(message))
        }

        override fun onJoinedChannel() {
            // Preferences are restored on every join. The branch follows the state set when the
            // start call completed, and any other state does nothing more.
            restoreMediaSettings()
            when (state) {
                CallState.OUTGOING -> {
                    state = CallState.CONNECTED
                    callStartTime = Clock.now()
                    val conferenceId = activeCall?.conferenceId
                    // The remote user is invited only when the call has a non-zero conference id.
                    if (conferenceId != null && conferenceId != 0L) {
                        inviteUsers(listOf(activeCall!!.userId), conferenceId)
                    }
                    playWaitingSound()
                    val mode = if(engine.isPublishing) FloatCallViewService.CallMode.Video else FloatCallViewService.CallMode.Voice
                    fcmServiceLazy.value.showCallNotification(context, R.string.call_in_progress, mode)
                    // If onAnswered has not fired within one minute of an outgoing call
                    // connecting, the engine is left. Leaving the channel disposes the timer, so
                    // it cannot end a later call.
                    unansweredTimer = Observable.timer(1, TimeUnit.MINUTES)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { if (!answered) leaveEngine() }
                }
                CallState.INCOMING -> {
                    playRingtone()
                    // isPublishing picks both the screen and the notification text and mode.
                    // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                    // context that is not an activity.
                    val (cls, mode) = if (engine.isPublishing) Pair(VideoActivity::class.java, FloatCallViewService.CallMode.Video) else Pair(VoiceActivity::class.java, FloatCallViewService.CallMode.Voice)
                    val intent = Intent(context, cls).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                    context.startActivity(intent)
                    val message = if(engine.isPublishing) R.string.incoming_video_call else R.string.incoming_voice_call
                    fcmServiceLazy.value.showCallNotification(context, message, mode)
                }
                else -> { }
            }
        }

        override fun onAnswered() {
            // Setting answered first stops a pending unanswered timer from leaving. Only incoming
            // calls start the clock here; an outgoing call's duration counts from when it
            // connected. Any state becomes ACCEPTED, and the ringback tone or ringtone stops.
            answered = true
            if (state == CallState.INCOMING) {
                callStartTime = Clock.now()
                val mode = if(engine.isPublishing) FloatCallViewService.CallMode.Video else FloatCallViewService.CallMode.Voice
                fcmServiceLazy.value.showCallNotification(context, R.string.call_in_progress, mode)
            }
            state = CallState.ACCEPTED
            stopAllSound()
        }

        override fun onNetworkQualityChanged(bad: Boolean) {
            badSignalEventsSubject.onNext(bad)
        }

        override fun onLeftChannel() {
            // Order matters: preferences are saved and the server call finished while activeCall
            // is still set, and the duration is tracked before state drops to IDLE, because
            // tracking reads ACCEPTED. A second leave while already IDLE reports no duration.
            // Stopping sound, clearing activeCall and freeing the slot are posted to the main
            // looper, so they run after this callback returns.
            CallNotifier.cancelCallNotification(context)
            unansweredTimer?.dispose()
            saveMediaSettings()
            finishCall()
            if (state != CallState.IDLE) {
                trackCallDuration()
            }
            state = CallState.IDLE
            Handler(Looper.getMainLooper()).post {
                stopAllSound()
                activeCall = null
                tryResetActiveSession()
            }
        }

        override fun onVolumeIndication(userId: String, volume: Float) {
            audioVolumeChangesSubject.onNext(Pair(userId, volume))
        }

        override fun onAudioStateChanged(userId: String, enabled: Boolean) {
            audioStateChangesSubject.onNext(Pair(userId, enabled))
        }

        override fun onVideoStateChanged(userId: String, enabled: Boolean) {
            videoStateChangesSubject.onNext(Pair(userId, enabled))
        }

        override fun onUserJoined(userId: String) { }

        override fun onUserLeft(userId: String) { }

        override fun onReaction(userId: String, reaction: String) { }
    }

    /**
     * Transitions set here: IDLE to INCOMING or OUTGOING on a successful start, OUTGOING to
     * CONNECTED on join, to ACCEPTED on answer, and back to IDLE on leaving.
     */
    enum class CallState {
        IDLE, INCOMING, OUTGOING, JOINING, CONNECTED, ACCEPTED
    }

    // The call screen's names (it calls this controller CallManager).
    val isCallOngoing: Boolean get() = isInCall

    /**
     * Same as leaveEngine, so the call ends through onLeftChannel.
     */
    fun hang() = leaveEngine()

    /**
     * Emits each user's audio on/off change as a (userId, enabled) pair.
     */
    fun muteStateEvents(): Observable<Pair<String, Boolean>> = audioStateEvents

    /**
     * The call screen's names for the states: a call is CALLING out, RINGING in, CONNECTING once
     * joined, and has ENDED when it is back to IDLE.
     */
    object ScreenStates {
        val CALLING = CallState.OUTGOING
        val IDLE = CallState.IDLE
        val RINGING = CallState.INCOMING
        val CONNECTING = CallState.CONNECTED
        val ACCEPTED = CallState.ACCEPTED
        val ENDED = CallState.IDLE
    }

    companion object {
        /**
         * Lets callers write CallController.State.RINGING, which is CallState.INCOMING.
         */
        val State = ScreenStates
    }
}
