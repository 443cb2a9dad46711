/*
 * Runs one Agora voice or video call. join creates a signalling session (RtmSession), logs it in
 * and joins its channel, and only then creates and joins the RtcEngine, all inside one
 * Completable. Engine callbacks reach AgoraEventHandler, which wraps each one in a small action
 * object. Each action runs on the Android main thread through runAsync, or through requestUserId
 * once the numeric uid has been turned into an account name. Text commands and channel attributes
 * set delegated properties, and their observers push the changes into the engine and notify the
 * listener. setCallback must come before join, which copies the pending callback into listener.
 * resetState runs when the engine reports leaving and clears the subscriptions, the signalling
 * session and the per-call fields.
 */
package app.rtc

import android.content.Context
import android.util.Log
import android.view.SurfaceView
import app.support.AdLogger
import app.rtc.EngineState.BgmState
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.VideoCanvas
import io.agora.rtm.RtmChannelAttribute
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Writes debug output only when AdLogger.level is 2 or more, tagged by the receiver object.
 */
private fun Any.logd(message: String) {
    if (AdLogger.level >= 2) {
        Log.d(AdLogger.tag(this), AdLogger.format(message))
    }
}

/**
 * Writes error output when AdLogger.level is 1 or more.
 */
private fun Any.loge(message: String) {
    if (AdLogger.level >= 1) {
        Log.e(AdLogger.tag(this), AdLogger.format(message))
    }
}

class RtcChannelManager(
    private val context: Context,
    private val appId: String
) : CallEngine {

    /**
     * Null until joinChannel has set up the engine, and set back to null if that fails. Most
     * public calls and the property observers do nothing while it is null.
     */
    private var rtcEngine: RtcEngine? = null
    /**
     * A new session is built on every join. It is logged out and dropped when the join fails or
     * when resetState runs.
     */
    private var messenger: RtmSession? = null
    /**
     * joinChannel replaces this with a controller bound to the new engine; the initial instance
     * gets no engine. The BGM code reads the current playback state through state.state.
     */
    override var state: AgoraBgmController = AgoraBgmController()
        private set

    /**
     * Holds the amplitude, uid-lookup and main-thread subscriptions, so resetState can cancel them
     * all with one clear.
     */
    private val disposables = CompositeDisposable()
    /**
     * Registered with the engine as its audio frame observer only while the microphone is muted.
     */
    private val amplitudeMonitor = AudioAmplitudeObserver()

    /**
     * 本地用户的 account，呼叫或接听都是本地用户的 account。
     */
    private var selfId: String = ""

    /**
     * 呼叫者的 account（如果房间非自己创建）
     */
    private var ownerId: String = ""

    /**
     * Filled from the engine's callId when the join completes.
     */
    private var callId: String? = null

    /**
     * A host stays in the call when a remote user leaves, enables audio when the first user joins,
     * and gets amplitude alerts without having answered.
     */
    private var host: Boolean = false

    /**
     * Holds the id returned by createDataStream; sendCommand passes it as remoteUid.
     */
    private var localUid: Int = 0

    /**
     * 主播属性，不可切换
     */
    private var broadcaster: Boolean = false

    override var isPublishing: Boolean = false
        private set

    /**
     * 是否已接听
     */
    var answered: Boolean = false
        private set

    /**
     * Listener for the current call. join sets it from pendingCallback, and resetState clears it
     * after calling onLeftChannel.
     */
    private var listener: CallEngine.CallEngineListener? = null

    /**
     * 由 setCallback 设置，join 时作为 listener 生效
     */
    private var pendingCallback: CallEngine.CallEngineListener? = null

    /**
     * 房间锁
     */
    private var _isLocked by LockedObserver(false)

    /**
     * 房间权限
     */
    private var _isOpen by OpenObserver(false)

    /**
     * 房间标题
     */
    private var _topic: String by TopicObserver("")

    /**
     * Assigning these delegated properties triggers engine calls in the matching observer classes
     * below.
     */
    override var isSpeakerOn by SpeakerObserver(false)

    /**
     * Holds the roles that currently mute the microphone; the stream stays muted while the set is
     * non-empty. Several roles can mute at once, and each one lifts only its own entry.
     */
    override var microphoneMuters by MicrophoneMuteObserver(emptySet())

    override var cameraMuters by CameraMuteObserver(emptySet())

    override var isCameraPreviewOn by CameraPreviewObserver(false)

    /**
     * Number of remote users in the channel. UserJoinedAction raises it, UserOfflineAction lowers
     * it, and it drives the encoder setup.
     */
    private var userCount: Int = 0

    private val eventHandler = AgoraEventHandler()

    /**
     * Only stores the callback. It takes effect at the next join, so calling this during a call
     * leaves the current listener in place.
     */
    fun setCallback(callback: CallEngine.CallEngineListener) {
        pendingCallback = callback
    }

    override fun switchCamera() {
        rtcEngine?.switchCamera()
    }

    override fun createRendererView(context: Context): SurfaceView =
        RtcEngine.CreateRendererView(context.applicationContext)

    private fun isOwnChannel(): Boolean = ownerId == selfId

    override fun setLocalView(surfaceView: SurfaceView) {
        rtcEngine?.setupLocalVideo(VideoCanvas(surfaceView, 1, 0))
    }

    /**
     * Turns the account into a uid through the engine; when the lookup yields no uid, the canvas
     * gets uid 0.
     */
    override fun setRemoteView(surfaceView: SurfaceView, userId: String) {
        rtcEngine?.let {
            val uid = lookupUid(userId)
            it.setupRemoteVideo(
                VideoCanvas(
                    surfaceView,
                    1,
                    uid ?: 0
                )
            )
        }
    }

    /**
     * The per-call fields are set at call time, before subscription, so the session and
     * joinChannel can read them. The engine is created only after signalling login and channel
     * join complete. If either step fails, the identity fields are cleared and the session is
     * logged out.
     */
    override fun join(
        host: Boolean,
        publishing: Boolean,
        loginRtm: Boolean,
        broadcaster: Boolean,
        selfId: String,
        ownerId: String,
        channel: String,
        token: String
    ): Completable {
        logd("init channel=$channel")
        answered = false
        this.isPublishing = publishing
        this.broadcaster = broadcaster
        this.host = host
        this.ownerId = ownerId
        this.selfId = selfId
        // Makes the callback from setCallback active for this call.
        listener = pendingCallback

        val session = RtmSession(
            context = context,
            agoraAppId = appId,
            enabled = loginRtm,
            onMessageReceived = ::onMessageReceived,
            onAttributesUpdated = ::onAttributesUpdated
        )
        messenger = session

        return session.loginAndJoinChannel(channel = channel, userId = selfId)
            .andThen(joinChannel(channel, token))
            .doOnError {
                isPublishing = false
                this.host = false
                this.ownerId = ""
                this.selfId = ""
                messenger?.logout()
                messenger = null
            }
    }

    /**
     * Only asks the engine to leave. Per-call state is cleared later, when onLeaveChannel runs
     * LeftAction.
     */
    override fun leave() {
        logd("leave")
        rtcEngine?.leaveChannel() ?: return
    }

    /**
     * The volume is checked by checkVolumePercentage and only reaches the engine when one exists.
     */
    override fun setRecordingVolume(volume: Int) {
        rtcEngine?.let {
            checkVolumePercentage(volume)
            it.adjustRecordingSignalVolume(volume)
        }
    }

    override fun setPlaybackVolume(volume: Int) {
        rtcEngine?.let {
            checkVolumePercentage(volume)
            it.adjustPlaybackSignalVolume(volume)
        }
    }

    /**
     * Returns at once if the call is already answered. In a room it did not create, the local user
     * sends the answer command; on the receiving side that text equals POS_ANSWER, so the other
     * side answers as well. Local audio, switched off at join, is turned on here.
     */
    override fun answer() {
        if (answered) {
            // 已接听（被动或主动接听）
            return
        }
        if (!isOwnChannel()) {
            // 非自己创建的房间，通知对方已接听
            sendCommand(NEG_ANSWER)
        }
        rtcEngine?.enableLocalAudio(true)
        answered = true

        listener?.onAnswered()
    }

    /**
     * Has the engine fill a fresh UserInfo for the account and returns its uid field.
     */
    private fun lookupUid(remoteId: String): Int? {
        val userInfo = UserInfo()
        rtcEngine?.getUserInfoByUserAccount(remoteId, userInfo)
        return userInfo.uid
    }

    /**
     * Waits 200 ms before the lookup and then delivers the account on the main thread. The
     * subscription is kept in disposables, so resetState cancels lookups still pending.
     */
    private fun requestUserId(uid: Int, callback: (String) -> Unit) {
        logd("getUserId $uid")
        Maybe.fromCallable { lookupAccount(uid) }
            .delaySubscription(200, TimeUnit.MILLISECONDS)
            .toSingle()
            .observeOn(AndroidSchedulers.mainThread()) // 切换到 UI 线程
            .subscribe { result ->
                callback.invoke(result!!)
            }
            .let(disposables::add)
    }

    /**
     * Engine callbacks use uid 0 for the local user, so 0 maps to selfId. Any other uid is
     * resolved through the engine.
     */
    private fun lookupAccount(uid: Int): String? =
        when (uid) {
            0 -> selfId
            else ->
                UserInfo().let { userInfo ->
                    rtcEngine?.getUserInfoByUid(uid, userInfo)
                    userInfo.userAccount
                }
        }

    /**
     * Acts only on the BGM notification. value is the text after the first space, so "notifyBgm
     * 42" gives "42".
     */
    @Suppress("unused_parameter")
    private fun handleNotification(
        message: String,
        value: String,
        account: String
    ) {
        if (NEG_NOTIFY_BGM in message) {
            updateBgm(value)
        }
    }

    /**
     * BGM 状态变化回调，发布 BGM 变化
     */
    private fun onBgmStateChange() {
        // Only the room owner publishes BGM state. A broadcaster writes the "bgm" channel
        // attribute, and anyone else sends a notifyBgm command. Playing with bgmId 7 sends "7";
        // any other state sends STATE_OFF. The listener is told in every case.
        if (isOwnChannel()) {
            state.state.let {
                val bgm = it as? BgmState.Playing
                (bgm?.bgmId?.toString() ?: STATE_OFF).let { bgmValue ->
                    if (broadcaster) {
                        messenger?.updateChannelAttributes(userId = selfId, attributes = mapOf("bgm" to bgmValue))
                    } else {
                        sendCommand(joinWithSpace(NEG_NOTIFY_BGM, bgmValue))
                    }
                }
            }
        }
        listener?.onBgmStateChanged()
    }

    /**
     * Sends a text command through the signalling session, passing along the engine and the data
     * stream id.
     */
    private fun sendCommand(command: String) {
        messenger?.sendMessage(
            rtcEngine = rtcEngine,
            remoteUid = localUid,
            message = command
        )
    }

    private fun joinWithSpace(first: String, second: String): String = "$first $second"

    /**
     * Subscribes the action on the main scheduler, so work started from engine callbacks runs on
     * the main thread.
     */
    private fun runAsync(action: () -> Unit) {
        Completable.fromAction(action)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe()
            .let(disposables::add)
    }

    /**
     * Calls onSpeakingWhileMuted at most once a second, when the amplitude exceeds
     * FILTER_AMPLITUDE and the user is host, owns the room or has answered.
     */
    private fun subscribeToAmplitude() {
        amplitudeMonitor.amplitudeChanges
            .doOnNext { logd("subscribeToRecordAmplitudeChanges.onNext $it") }
            .filter { it > FILTER_AMPLITUDE }
            .filter { host || isOwnChannel() || answered }
            .throttleFirst(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                listener?.onSpeakingWhileMuted()
            }
            .let(disposables::add)
    }

    /**
     * value is everything after the first space: "react wave" gives "wave", and a message with no
     * space gives "". Owner commands must name selfId. Mute requests count only in the local
     * user's own room. The first matching branch wins, and any other message from a
     * non-broadcaster goes to handleNotification.
     */
    private fun onMessageReceived(account: String, message: String) {
        val value =
            message
                .dropWhile { it != ' ' }
                .drop(1)
        runAsync {
            when {
                account == ownerId && message == joinWithSpace("muteAudio", selfId) ->
                    microphoneMuters += CallEngine.VoiceRole.Owner
                account == ownerId && message == joinWithSpace("muteVideo", selfId) ->
                    cameraMuters += CallEngine.VoiceRole.Owner
                account == ownerId && message == joinWithSpace("liftAudioMute", selfId) ->
                    microphoneMuters -= CallEngine.VoiceRole.Owner
                account == ownerId && message == joinWithSpace("liftVideoMute", selfId) ->
                    cameraMuters -= CallEngine.VoiceRole.Owner
                // The listener hears about the kick before leave is called. The full reset follows
                // when the engine reports leaving.
                account == ownerId && message == joinWithSpace("kick", selfId) -> {
                    listener?.onKicked()
                    leave()
                }
                isOwnChannel() && message == "requestLiftAudioMute" ->
                    listener?.onLiftAudioMuteRequested(account)
                isOwnChannel() && message == "requestLiftVideoMute" ->
                    listener?.onLiftVideoMuteRequested(account)
                "react" in message ->
                    listener?.onReaction(account, value)
                // The other side's answer command answers locally too; answer returns early if the
                // call is already answered.
                message == POS_ANSWER ->
                    answer()
                !broadcaster -> {
                    handleNotification(message, value, account)
                }
            }
        }
    }

    /**
     * A missing key counts as empty, so a missing locked or open key sets that flag to false and a
     * missing bgm key stops the music. The observers report only real changes, and only once an
     * engine exists.
     */
    private fun onAttributesUpdated(attrs: List<RtmChannelAttribute>) {
        val attrTopic = attrs.firstOrNull { it.key == "topic" }
        val attrLock = attrs.firstOrNull { it.key == "locked" }
        val attrOpen = attrs.firstOrNull { it.key == "open" }
        val attrBgm = attrs.firstOrNull { it.key == "bgm" }

        _topic = attrTopic?.value ?: ""
        _isOpen = (attrOpen?.value ?: "") == STATE_ON

        _isLocked = (attrLock?.value ?: "") == STATE_ON

        val bgm = attrBgm?.value ?: STATE_OFF
        updateBgm(bgm)
    }

    /**
     * In the local user's own room, BGM is driven locally and ignores signalling. Otherwise "off"
     * stops playback, and a numeric value such as "42" plays bgm id 42 with an empty url.
     * Non-numeric values are ignored.
     */
    private fun updateBgm(state: String) {
        if (isOwnChannel()) {
            // 自己创建的房间，不同步信令
            return
        }
        when (state) {
            STATE_OFF ->
                this.state.stop()
            else ->
                state.toLongOrNull()?.let { position ->
                    this.state.play(
                        bgmId = position,
                        url = ""
                    )
                }
        }
    }

    /**
     * Setup holds a lock on the companion object, so all instances create their engines one at a
     * time. Local audio and video start switched off; answer and CameraPreviewObserver turn them
     * on. rtcEngine is assigned last, so observers stay idle until then, and the isSpeakerOn
     * assignment that follows does reach the engine.
     */
    private fun joinChannel(channel: String, token: String): Completable =
        Completable.fromAction {
            synchronized(Companion) {
                val engine = RtcEngine.create(context, appId, eventHandler)
                engine.setChannelProfile(CHANNEL_PROFILE_COMMUNICATION)
                localUid = engine.createDataStream(true, true)
                engine.logd("createDataStream id=$localUid")
                engine.initSettings(isPublishing)
                engine.enableLocalAudio(false) // 先禁音，接听成功后才打开
                engine.enableLocalVideo(false) // 默认关闭本地视频，声网 SDK 默认开启本地视频采集和发送
                engine.joinChannelWithUserAccount(token, channel, selfId)

                // The controller's enabled flag follows room ownership, and its state changes come
                // back through BgmStateListener.
                state = AgoraBgmController(
                    engine = engine,
                    enabled = isOwnChannel(),
                    onBgmStateChange = BgmStateListener()
                )
                rtcEngine = engine
                isSpeakerOn = true
            }
        }
            .doOnError { error ->
                loge("initAgoraEngine, error: ${error.message}")
                // Clears what was set before the failure, so later calls see no engine.
                localUid = 0
                rtcEngine = null
            }

    /**
     * Only while publishing, the encoder is set for the remote users plus the local one; with 2
     * remote users it passes 3.
     */
    private fun applyUserCount() {
        if (isPublishing) {
            rtcEngine?.let {
                it.updateVideoEncoderConfiguration(userCount + 1)
            }
        }
    }

    /**
     * Publishes the BGM again while it is playing, so a user who just joined learns of it.
     */
    private fun checkBgm() {
        if (state.state is BgmState.Playing) {
            onBgmStateChange()
        }
    }

    /**
     * listener hears onLeftChannel before it is dropped. The mute sets are then emptied with
     * listener already null and rtcEngine not cleared here, so their observers update the engine
     * but notify no one.
     */
    private fun resetState() {
        disposables.clear()
        listener?.onLeftChannel()
        listener = null
        messenger?.logout()
        messenger = null
        microphoneMuters = emptySet()
        cameraMuters = emptySet()
        host = false
        ownerId = ""
        selfId = ""
        isSpeakerOn = false
        isCameraPreviewOn = false
        isPublishing = false
        userCount = 0
        localUid = 0
    }

    /**
     * Notifies only on a real change and only once rtcEngine is set, so attribute updates that
     * arrive before setup completes stay silent.
     */
    inner class LockedObserver(current: Boolean) : ObservableProperty<Boolean>(current) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue && rtcEngine != null) {
                listener?.onLockedChanged()
            }
        }
    }

    /**
     * Follows the same change-and-engine rule as LockedObserver.
     */
    inner class OpenObserver(current: Boolean) : ObservableProperty<Boolean>(current) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue && rtcEngine != null) {
                listener?.onOpenChanged()
            }
        }
    }

    /**
     * Follows the same change-and-engine rule as LockedObserver.
     */
    inner class TopicObserver(current: String) : ObservableProperty<String>(current) {
        override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
            if (oldValue != newValue && rtcEngine != null) {
                listener?.onTopicChanged()
            }
        }
    }

    /**
     * Skips the engine call when the speakerphone already matches. Without an engine the value is
     * stored but not applied.
     */
    inner class SpeakerObserver(current: Boolean) : ObservableProperty<Boolean>(current) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            rtcEngine?.let { engine ->
                if (engine.isSpeakerphoneEnabled != newValue) {
                    engine.setEnableSpeakerphone(newValue)
                }
            }
        }
    }

    inner class MicrophoneMuteObserver(
        current: Set<CallEngine.VoiceRole>
    ) : ObservableProperty<Set<CallEngine.VoiceRole>>(current) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Set<CallEngine.VoiceRole>,
            newValue: Set<CallEngine.VoiceRole>
        ) {
            // The stream is muted while any role remains in the set.
            val mute: Boolean = newValue.isNotEmpty()
            // Going from {A} to {A, Owner} still counts as a change, so mute(true) is sent again.
            // The BGM pause and the listener call below run on every assignment, even when the set
            // is unchanged.
            if (newValue != oldValue) {
                //仅在静音属性变化的时候设置
                rtcEngine?.muteLocalAudioStream(mute)
                rtcEngine?.registerAudioFrameObserver(if (mute) amplitudeMonitor else null)
            }
            state.pauseOrResume(microphoneMuters.isNotEmpty())
            listener?.onAudioStateChanged(selfId, !mute)
        }
    }

    inner class CameraMuteObserver(
        current: Set<CallEngine.VoiceRole>
    ) : ObservableProperty<Set<CallEngine.VoiceRole>>(current) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: Set<CallEngine.VoiceRole>,
            newValue: Set<CallEngine.VoiceRole>
        ) {
            // Same rule as the microphone: the camera is muted while the set is non-empty, and the
            // listener is told on every assignment.
            val mute: Boolean = newValue.isNotEmpty()
            if (newValue != oldValue) {
                //仅在静音属性变化的时候设置
                rtcEngine?.muteLocalVideoStream(mute)
            }
            listener?.onVideoStateChanged(selfId, !mute)
        }
    }

    /**
     * 摄像头数据预览
     */
    inner class CameraPreviewObserver(
        current: Boolean
    ) : ObservableProperty<Boolean>(current) {

        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            // Switching preview on also enables local video capture, and switching it off disables
            // capture.
            rtcEngine?.let { rtc ->
                rtc.enableLocalVideo(newValue)
                if (newValue) rtc.startPreview() else rtc.stopPreview()
            }
        }
    }

    /**
     * Callbacks that touch state or the listener hand their work to runAsync, or to requestUserId
     * when they need an account.
     */
    inner class AgoraEventHandler : IRtcEngineEventHandler() {

        override fun onAudioVolumeIndication(
            infos: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            logd("onAudioVolumeIndication $totalVolume")
            // 汇报音量，对象为 uid
            runAsync(VolumeReport(infos))
        }

        override fun onConnectionLost() {
            logd("onConnectionLost")
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            logd("onConnectionStateChanged state=$state reason=$reason")
        }

        override fun onError(errCode: Int) {
            runAsync(ErrorReport(errCode))
        }

        override fun onJoinChannelSuccess(id: String?, uid: Int, elapsed: Int) {
            runAsync(JoinedAction())
        }

        /**
         * 离开房间
         */
        override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
            logd("onLeaveChannel")
            runAsync(LeftAction())
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            logd("onNetworkQuality uid=$uid tx=$txQuality rx=$rxQuality")
            // 网络质量回调，监听本地的网络质量
            if (uid == 0) {
                // uid 0 is the local user, so only local network quality is reported.
                runAsync(NetworkQualityAction(txQuality, rxQuality))
            }
        }

        /**
         * 远端的音频流状态发生改变
         */
        override fun onRemoteAudioStateChanged(
            uid: Int,
            state: Int,
            reason: Int,
            elapsed: Int
        ) {
            logd("onRemoteAudioStateChanged $uid $state $reason")
            runAsync(RemoteAudioAction(state, uid))
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            logd("onRemoteVideoStateChanged $uid $state $reason")
            requestUserId(uid, RemoteVideoAction(state))
        }

        /**
         * Decodes the payload as UTF-8 text and handles it as a command from the sender's account
         * once the uid is resolved.
         */
        override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
            data?.let {
                val s = String(it)
                logd("onStreamMessage $uid $s")
                requestUserId(uid, StreamMessageAction(s))
            }
        }

        override fun onStreamMessageError(
            uid: Int,
            streamId: Int,
            error: Int,
            missed: Int,
            cached: Int
        ) {
            logd("osStreamMessageError uid=$uid streamId=$streamId error=$error")
        }

        override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo) {
            logd("onUserInfoUpdated $uid")
        }

        /**
         * 入会事件
         */
        override fun onUserJoined(uid: Int, elapsed: Int) {
            // The user count and audio change are applied at once; the listener hears of the user
            // only after the account lookup.
            logd("onUserJoin $uid")
            runAsync(UserJoinedAction())
            requestUserId(uid, UserJoinedCallback())
        }

        /**
         * 离会事件
         */
        override fun onUserOffline(uid: Int, reason: Int) {
            logd("onUserOffline $uid")
            runAsync(UserOfflineAction(uid))
        }

        /**
         * State 0 reports video off and state 2 reports it on; other states are ignored.
         */
        inner class RemoteVideoAction(private val state: Int) : (String) -> Unit {
            override fun invoke(subject: String) {
                when (state) {
                    0 -> {
                        listener?.onVideoStateChanged(subject, false)
                    }
                    2 -> {
                        listener?.onVideoStateChanged(subject, true)
                    }
                }
            }
        }

        inner class StreamMessageAction(private val message: String) : (String) -> Unit {
            override fun invoke(it: String) {
                onMessageReceived(it, message)
            }
        }

        inner class LeftAction : () -> Unit {
            override fun invoke() {
                resetState()
            }
        }

        inner class JoinedAction : () -> Unit {
            override fun invoke() {
                // Clears all microphone mutes on join, but clears camera mutes only when
                // publishing, then starts watching the amplitude.
                microphoneMuters = emptySet()
                if (isPublishing) {
                    cameraMuters = emptySet()
                }
                listener?.onJoinedChannel()
                callId = rtcEngine?.callId
                subscribeToAmplitude()
            }
        }

        inner class VolumeReport(
            private val infos: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?
        ) : () -> Unit {
            override fun invoke() {
                // Divides the volume by 255, so 51 becomes 0.2. Entries whose account cannot be
                // resolved are skipped.
                infos?.forEach { info ->
                    lookupAccount(info.uid)?.let { uid ->
                        // 汇报音量
                        listener?.onVolumeIndication(uid, (info.volume / 255f))
                    }
                }
            }
        }

        inner class ErrorReport(private val err: Int) : () -> Unit {
            override fun invoke() {
                listener?.onError(RtcEngine.getErrorDescription(err))
            }
        }

        inner class NetworkQualityAction(
            private val tx: Int,
            private val rx: Int
        ) : () -> Unit {
            override fun invoke() {
                // Reports poor quality when either direction is poor.
                listener?.onNetworkQualityChanged(
                    isPoorQuality(tx) || isPoorQuality(rx)
                )
            }
        }

        inner class RemoteAudioAction(
            private val state: Int,
            private val uid: Int
        ) : () -> Unit {
            override fun invoke() {
                // A room owner who is not host answers automatically when a remote audio stream
                // reports state 1.
                if (!host && isOwnChannel() && state == 1) {
                    //开启本地音频采集
                    answer()
                }
                requestUserId(uid, AudioResultCallback(state))
            }

            inner class AudioResultCallback(private val mode: Int) : (String) -> Unit {
                override fun invoke(it: String) {
                    when (mode) {
                        0 ->
                            // 用户静音
                            listener?.onAudioStateChanged(it, false)
                        2 ->
                            // 用户解除静音
                            listener?.onAudioStateChanged(it, true)
                    }
                }
            }
        }

        inner class UserOfflineAction(private val uid: Int) : () -> Unit {
            override fun invoke() {
                // The count goes down before applyUserCount, so the encoder is set for the users
                // who are still present.
                userCount--
                applyUserCount()
                // A host stays and, once no remote users are left, turns off local audio and stops
                // BGM. Anyone else leaves when any remote user goes offline.
                if (host) {
                    requestUserId(uid, UserOfflineCallback())
                    if (userCount == 0) {
                        rtcEngine?.enableLocalAudio(false)
                        state.stop()
                    }
                } else {
                    leave()
                }
            }

            inner class UserOfflineCallback : (String) -> Unit {
                override fun invoke(it: String) {
                    listener?.onUserLeft(it)
                    // When the owner leaves, the owner's mutes are lifted and BGM is stopped.
                    if (it == ownerId) {
                        // 恢复设备
                        microphoneMuters -= CallEngine.VoiceRole.Owner
                        cameraMuters -= CallEngine.VoiceRole.Owner
                        state.stop()
                    }
                }
            }
        }

        inner class UserJoinedAction : () -> Unit {
            override fun invoke() {
                // For a host, any joiner counts as answering. Audio is enabled only for the first
                // joiner, which is checked before the count goes up.
                if (host) {
                    answered = true
                    if (userCount == 0) {
                        rtcEngine?.enableLocalAudio(true)
                    }
                }
                userCount++
                applyUserCount()
            }
        }

        inner class UserJoinedCallback : (String) -> Unit {
            override fun invoke(it: String) {
                // Non-broadcasters send playing BGM again for the newcomer; broadcasters publish
                // it through channel attributes instead.
                if (!broadcaster) {
                    checkBgm()
                }
                listener?.onUserJoined(it)
            }
        }

        /**
         * Quality codes 4, 5 and 6 count as poor.
         */
        private fun isPoorQuality(quality: Int) =
            when (quality) {
                6,
                5,
                4 ->
                    true
                else ->
                    false
            }
    }

    private inner class BgmStateListener : () -> Unit {
        override fun invoke() {
            onBgmStateChange()
        }
    }

    companion object {
        private const val CHANNEL_PROFILE_COMMUNICATION = 0
        private const val FILTER_AMPLITUDE = 1000
        /**
         * NEG_ANSWER and POS_ANSWER hold the same text, so an answer command that is sent matches
         * on the receiving side.
         */
        private const val NEG_NOTIFY_BGM = "notifyBgm"
        private const val NEG_ANSWER = "answer"
        private const val POS_ANSWER = "answer"
        private const val STATE_OFF = "off"
        private const val STATE_ON = "on"
    }
}
