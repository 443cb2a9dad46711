/*
 * Runs one random-match voice call at a time, from the server request through the RTC channel to
 * the end of the call. startCall takes the shared call slot, asks the server for a conference call
 * and joins its channel; the engine callbacks then move state from CONNECTING to CONNECTED to
 * CALLING. Changes to state are pushed on stateSubject, and audio, signal and mute callbacks are
 * relayed through hidden subjects. Leaving the channel, through stopEngine or a LeaveEvent from
 * EventBus, runs onLeftChannel. That callback saves the mic and speaker settings, closes the
 * server call and goes back to IDLE; the result event and the slot release follow on a later
 * main-thread pass.
 */
package jp.bralevio.android.core.matchcall

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import de.greenrobot.event.EventBus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import io.realm.RealmModel

import app.rtc.CallEngine
import app.rtc.EngineState
import app.rtc.RtcChannelManager
import app.support.AdLogger as Logger
import app.support.ignoreResult as autoDispose
import app.date.Clock

import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.call.SingleSlot
import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService
import jp.bralevio.android.core.events.LeaveEvent
import jp.bralevio.android.core.events.MatchCallEndedEvent as MatchedUserEvent
import jp.bralevio.android.core.fcm.CallNotifier
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.Bgm
import jp.bralevio.android.core.model.realm.ConferenceCall
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.store.DataStore

class MatchCallManager(
    private val context: Context,
    private val api: AppApi,
    private val callSession: SingleSlot,
    private val analytics: AppAnalytics,
    appConfig: AppConfig,
    private val userInteractor: UserInteractor,
    private val dataStore: DataStore<in RealmModel>,
    private val corePreferences: CorePreferences
) {

    /** Current call session information */
    var currentCall: MatchCallInfo? = null
    /**
     * Keeps the ended call after currentCall has been cleared, and is set only if the call got
     * past IDLE.
     */
    var lastCall: MatchCallInfo? = null

    val engine: CallEngine = RtcChannelManager(
        context, appConfig.agoraAppId
    ).apply {
        // The listener is an inner class, so engine callbacks read and change this manager's state
        // directly.
        setCallback(EngineListener())
    }

    private val fcmManager by lazy { CallNotifier() }

    var state: CallState = CallState.IDLE
        private set
    val stateSubject: BehaviorSubject<CallState> = BehaviorSubject.create()
    val eventSubject: PublishSubject<MatchedUserEvent> = PublishSubject.create()

    var isAccepting: Boolean = true

    enum class CallState {
        IDLE, CONNECTING, CONNECTED, CALLING
    }

    private val mutedSpeakingEventsSubject: PublishSubject<Unit> = PublishSubject.create()

    private val badSignalEventsSubject: PublishSubject<Boolean> = PublishSubject.create()

    private val opponentMutedEventsSubject: PublishSubject<Boolean> = PublishSubject.create()

    /** Key for this pair is the userId, value is audio level */
    private val userAudioVolumeChangesSubject: PublishSubject<Pair<String, Float>> = PublishSubject.create()

    val badSignalEvents: Observable<Boolean> = badSignalEventsSubject.hide()

    val bgms: List<Bgm> get() = dataStore.loadBgms()

    val mutedSpeakingEvents: Observable<Unit> = mutedSpeakingEventsSubject.hide()

    // Observable for the opponent's mic is muted / unmuted, true is muted, false is unmuted
    val opponentMutedEvents: Observable<Boolean> = opponentMutedEventsSubject.hide()

    /**
     * True means nobody is in the engine's muter set. Setting false puts only the local user in
     * it, so restorePreferences maps a saved "microphone on" to unmuted.
     */
    var isChannelEmpty: Boolean
        get() = engine.microphoneMuters.isEmpty()
        set(value) {
            if (value) {
                engine.microphoneMuters = emptySet()
            } else {
                engine.microphoneMuters = setOf(CallEngine.VoiceRole.Me)
            }
        }

    var isSpeakerOn: Boolean
        get() = engine.isSpeakerOn
        set(value) {
            engine.isSpeakerOn = value
        }

    private var callStartedAt: Long = 0

    // Duration of current call
    val callDuration: Long
        get() = Clock.now() - callStartedAt

    val currentBgm: Bgm?
        get() {
            val bgmId = when (val state = engine.state.state) {
                is EngineState.BgmState.Playing -> state.bgmId
                is EngineState.BgmState.Paused -> state.bgmId
                else -> null
            }
            // Null unless the engine is playing or paused on a track. An id not found among the
            // stored bgms is reported as Bgm.fromExternalApp().
            return bgmId?.let { bgms.firstOrNull { it.id == bgmId } ?: Bgm.fromExternalApp() }
        }

    val volumeChanges: Observable<Pair<String, Float>> = userAudioVolumeChangesSubject.hide()

    fun startCall(sexForStat: Long, opponentUser: User): Completable {
        // The slot is only requested while IDLE, and any later failure in the chain releases it
        // through doOnError.
        return if (state == CallState.IDLE && callSession.acquire(this)) {
            api.startConferenceCall(sexForStat).subscribeOn(Schedulers.io())
                .map { it.conferenceCall }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { joinChannel(it, opponentUser) }
                .doOnComplete {
                    // The state becomes CONNECTING only after the join completes, and
                    // onJoinedChannel advances to CONNECTED only from CONNECTING.
                    setState(CallState.CONNECTING)
                }
                .doOnError { tryResetActiveSession() }
        } else {
            // Releasing here only while idle is harmless when the slot was never acquired by this
            // manager, and frees it if a stale acquisition is still held.
            if (state == CallState.IDLE) tryResetActiveSession()
            // A manager that is not IDLE keeps its slot, for example during CALLING, and the
            // caller only gets this error.
            Completable.error(IllegalStateException("device is busy"))
        }
    }

    private fun restorePreferences() {
        isChannelEmpty = corePreferences.isCallMicrophoneOn
        isSpeakerOn = corePreferences.isCallSpeakerOn
    }

    private fun savePreferences() {
        corePreferences.isCallMicrophoneOn = isChannelEmpty
        corePreferences.isCallSpeakerOn = isSpeakerOn
    }

    private fun trackCallEnd() {
        // Duration is reported only for calls that reached CALLING.
        analytics.track(VipResults.randomCallEnd(callDuration.takeIf { state == CallState.CALLING }))
        analytics.logEvent("randomcall_end")
    }

    private fun finishCall() {
        currentCall?.run {
            // This is fire-and-forget: the server's reply and any error are dropped, and it does
            // nothing when currentCall is null.
            api.finishConferenceCall(roomId).subscribeOn(Schedulers.io()).subscribe()
                .autoDispose()
        }
    }

    private fun setState(state: CallState) {
        // Repeated states are not re-emitted. The subject starts without a value, so subscribers
        // get nothing until the first real change.
        if (this.state != state) {
            this.state = state
            stateSubject.onNext(state)
        }
    }

    private fun joinChannel(call: ConferenceCall, user: User): Completable {
        analytics.logEvent("call_start")
        // Fail safe in case server didn't return data
        val roomId = call.id
        // Null server fields become empty strings, so the join goes ahead with blanks rather than
        // failing here.
        val serverUrl = call.server.orEmpty()
        val channelKey = call.agoraChannel.orEmpty()
        val token = call.agoraToken.orEmpty()
        // Throws if there is no current user, which fails the startCall chain and releases the
        // slot.
        val myUserId = userInteractor.requireCurrentUser().id.toString()

        return engine.join(
            false,
            false,
            false,
            false,
            myUserId,
            myUserId,
            channelKey,
            token
        ).doOnComplete {
            // currentCall exists only once the engine join has completed.
            currentCall = MatchCallInfo(roomId, myUserId, user, serverUrl)
        }
    }

    private fun tryResetActiveSession() {
        callSession.release(this)
    }

    private inner class EngineListener : CallEngine.CallEngineListener {

        override fun onNetworkQualityChanged(bad: Boolean) {
            badSignalEventsSubject.onNext(bad)
        }

        override fun onJoinedChannel() {
            restorePreferences()
            // A join outside CONNECTING only restores preferences. EventBus registration happens
            // only here, which onLeftChannel's unregister pairs with.
            if (state == CallState.CONNECTING) {
                setState(CallState.CONNECTED)
                fcmManager.showOngoingCall(
                    context,
                    R.string.call_now,
                    FloatCallViewService.CallMode.Match
                )
                EventBus.getDefault().register(this@MatchCallManager)
            }
        }

        override fun onVolumeIndication(userId: String, volume: Float) {
            userAudioVolumeChangesSubject.onNext(userId to volume)
        }

        override fun onUserJoined(userId: String) {
            // Answering as soon as the other side joins produces onAnswered, which starts the call
            // timer.
            engine.answer()
        }

        override fun onLeftChannel() {
            EventBus.getDefault().unregister(this@MatchCallManager)
            CallNotifier.dismiss(context)
            savePreferences()
            finishCall()
            // Both flags are read before setState(IDLE) erases the state they depend on.
            val isCompleted = state == CallState.CALLING

            val wasConnected = state != CallState.IDLE
            if (wasConnected) {
                lastCall = currentCall
                trackCallEnd()
            }
            setState(CallState.IDLE)

            // Deliver the result and clear the session on a later main-thread pass
            Handler(Looper.getMainLooper()).post {
                if (isCompleted) {
                    eventSubject.onNext(MatchedUserEvent(currentCall!!.opponentUser))
                }
                currentCall = null
                tryResetActiveSession()
            }
        }

        override fun onAnswered() {
            // Takes effect only after CONNECTED. callStartedAt is the base that callDuration uses.
            if (state == CallState.CONNECTED) {
                setState(CallState.CALLING)
                isAccepting = true
                callStartedAt = Clock.now()
            }
        }

        override fun onSpeakingWhileMuted() {
            mutedSpeakingEventsSubject.onNext(Unit)
        }

        override fun onAudioStateChanged(userId: String, enabled: Boolean) {
            currentCall?.opponentUser?.apply {
                // The engine's user id is compared with the opponent's numeric id turned into a
                // string. The engine's enabled flag is inverted so that true means muted.
                if (userId == id.toString()) {
                    opponentMutedEventsSubject.onNext(!enabled)
                }
            }
        }

        override fun onError(message: String) {
            // Logging is skipped when the logger level is below 1, but the error is always sent to
            // analytics.
            if (Logger.level() >= 1) {
                Log.e(Logger.tagOf(this), Logger.format("onError $message"))
            }
            analytics.trackError(IllegalStateException(message))
        }

        override fun onUserLeft(userId: String) {}

        override fun onVideoStateChanged(userId: String, enabled: Boolean) {}

        override fun onReaction(userId: String, reaction: String) {}
    }

    // CallEngine proxy
    fun stopEngine() {
        // Leaving triggers onLeftChannel, which does all the teardown.
        engine.leave()
    }

    /**
     * This is the EventBus main-thread handler for LeaveEvent, received only while registered,
     * that is between joining in CONNECTING and leaving.
     */
    fun onEventMainThread(event: LeaveEvent) {
        stopEngine()
    }
}
