// Stand-in for the Agora RTC SDK engine: channels live in this process. Engines that join the same
// channel see each other join and leave, receive each other's data-stream messages and remote
// audio/video state (capture on/off, mute), and get volume reports from what each one captures with
// android.media.AudioRecord. Callbacks are posted to the main looper. No network.
package io.agora.rtc

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import io.agora.rtc.models.UserInfo
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import java.util.UUID

class RtcEngine private constructor(private val handler: IRtcEngineEventHandler) {
    private val main = Handler(Looper.getMainLooper())
    private var channel: String? = null
    private var uid = 0
    var callId: String? = null
        private set
    private var channelProfile = 0
    private var audioProfile = 0 to 0
    private var encoderConfiguration: VideoEncoderConfiguration? = null
    private var beautyOptions: BeautyOptions? = null
    private var localCanvas: VideoCanvas? = null
    private val remoteCanvases = HashMap<Int, VideoCanvas>()
    private var frontCamera = true
    private var previewOn = false

    private var audioCaptureOn = true
    private var audioMuted = false
    private var videoOn = false
    private var videoCaptureOn = true
    private var videoMuted = false
    private var audioSent = false
    private var videoSent = false
    var isSpeakerphoneEnabled = false
        private set
    var recordingVolume = 100
        private set
    var playbackVolume = 100
        private set
    var mixingFile: String? = null
        private set
    private var mixingPaused = false
    var mixingVolume = 100
        private set
    private var streamCount = 0

    private var audioFrameObserver: IAudioFrameObserver? = null
    private var recorder: AudioRecord? = null
    private var capturedLevel = 0
    private var volumeIntervalMs = 0
    private val tick = object : Runnable {
        override fun run() {
            if (channel == null) return
            capture()
            if (volumeIntervalMs > 0) reportVolumes()
            // Quality is a fixed excellent for uid 0 on every tick, whereas the Agora SDK measures
            // it and reports it for each user.
            handler.onNetworkQuality(0, QUALITY_EXCELLENT, QUALITY_EXCELLENT)
            main.postDelayed(this, (if (volumeIntervalMs > 0) volumeIntervalMs else 1000).toLong())
        }
    }

    private fun members(): List<RtcEngine> = channels[channel].orEmpty().filter { it !== this }

    private fun post(action: IRtcEngineEventHandler.() -> Unit) {
        main.post { handler.action() }
    }

    fun setChannelProfile(profile: Int): Int {
        channelProfile = profile
        return 0
    }

    fun setAudioProfile(profile: Int, scenario: Int): Int {
        audioProfile = profile to scenario
        return 0
    }

    fun setVideoEncoderConfiguration(config: VideoEncoderConfiguration): Int {
        encoderConfiguration = config
        return 0
    }

    fun setBeautyEffectOptions(enabled: Boolean, options: BeautyOptions): Int {
        beautyOptions = if (enabled) options else null
        return 0
    }

    fun enableVideo(): Int {
        videoOn = true
        sendMediaState()
        return 0
    }

    fun enableAudioVolumeIndication(interval: Int, smooth: Int, reportVad: Boolean): Int {
        volumeIntervalMs = interval
        return 0
    }

    fun createDataStream(reliable: Boolean, ordered: Boolean): Int = ++streamCount

    /**
     * The token is ignored here, while Agora checks it when the project requires tokens.
     */
    fun joinChannelWithUserAccount(token: String?, channelName: String, userAccount: String): Int {
        if (channelName.isEmpty() || userAccount.isEmpty()) {
            post { onError(ERR_INVALID_ARGUMENT) }
            return -ERR_INVALID_ARGUMENT
        }
        if (channel != null) return -ERR_JOIN_CHANNEL_REJECTED
        // Uids are handed out from 1001 in order of each account's first join and kept per account
        // for the whole process, whereas Agora's servers assign them.
        uid = synchronized(accounts) {
            accounts.entries.firstOrNull { it.value == userAccount }?.key
                ?: (accounts.size + 1001).also { accounts[it] = userAccount }
        }
        channel = channelName
        callId = UUID.randomUUID().toString()
        val others = members()
        channels.getOrPut(channelName) { mutableListOf() } += this
        post { onJoinChannelSuccess(channelName, uid, 0) }
        others.forEach { other ->
            other.post { onUserJoined(uid, 0) }
            post { onUserJoined(other.uid, 0) }
            if (other.audioSent) post { audioStarted(other.uid) }
            if (other.videoSent) post { onRemoteVideoStateChanged(other.uid, 2, 0, 0) }
        }
        audioSent = false
        videoSent = false
        sendMediaState()
        main.post(tick)
        return 0
    }

    fun leaveChannel(): Int {
        val name = channel ?: return 0
        members().forEach { it.post { onUserOffline(uid, 0) } }
        channels[name]?.remove(this)
        if (channels[name].isNullOrEmpty()) channels.remove(name)
        channel = null
        main.removeCallbacks(tick)
        recorder?.release()
        recorder = null
        capturedLevel = 0
        mixingFile = null
        post { onLeaveChannel(IRtcEngineEventHandler.RtcStats()) }
        return 0
    }

    fun getUserInfoByUserAccount(userAccount: String, userInfo: UserInfo): Int = synchronized(accounts) {
        val found = accounts.entries.firstOrNull { it.value == userAccount } ?: return -ERR_INVALID_ARGUMENT
        userInfo.uid = found.key
        userInfo.userAccount = found.value
        0
    }

    fun getUserInfoByUid(uid: Int, userInfo: UserInfo): Int = synchronized(accounts) {
        val account = accounts[uid] ?: return -ERR_INVALID_ARGUMENT
        userInfo.uid = uid
        userInfo.userAccount = account
        0
    }

    fun enableLocalAudio(enabled: Boolean): Int {
        audioCaptureOn = enabled
        sendMediaState()
        return 0
    }

    fun muteLocalAudioStream(muted: Boolean): Int {
        audioMuted = muted
        sendMediaState()
        return 0
    }

    fun enableLocalVideo(enabled: Boolean): Int {
        videoCaptureOn = enabled
        sendMediaState()
        return 0
    }

    fun muteLocalVideoStream(muted: Boolean): Int {
        videoMuted = muted
        sendMediaState()
        return 0
    }

    // Remote users hear this engine's audio only while it captures and is not muted; they see its
    // video only while video is on, captured and not muted.
    private fun sendMediaState() {
        if (channel == null) return
        val audio = audioCaptureOn && !audioMuted
        if (audio != audioSent) {
            audioSent = audio
            members().forEach { if (audio) it.post { audioStarted(uid) } else it.post { onRemoteAudioStateChanged(uid, 0, 0, 0) } }
        }
        val video = videoOn && videoCaptureOn && !videoMuted
        if (video != videoSent) {
            videoSent = video
            members().forEach { it.post { onRemoteVideoStateChanged(uid, if (video) 2 else 0, 0, 0) } }
        }
    }

    private fun IRtcEngineEventHandler.audioStarted(uid: Int) {
        onRemoteAudioStateChanged(uid, 1, 0, 0)
        onRemoteAudioStateChanged(uid, 2, 0, 0)
    }

    fun sendStreamMessage(streamId: Int, message: ByteArray): Int {
        if (channel == null) return -ERR_NOT_IN_CHANNEL
        members().forEach { it.post { onStreamMessage(uid, streamId, message.copyOf()) } }
        return 0
    }

    fun adjustRecordingSignalVolume(volume: Int): Int {
        recordingVolume = volume
        return 0
    }

    fun adjustPlaybackSignalVolume(volume: Int): Int {
        playbackVolume = volume
        return 0
    }

    /**
     * Only sets the flag; no audio route changes, unlike the Agora SDK, which switches between
     * speaker and earpiece.
     */
    fun setEnableSpeakerphone(enabled: Boolean): Int {
        isSpeakerphoneEnabled = enabled
        return 0
    }

    fun registerAudioFrameObserver(observer: IAudioFrameObserver?): Int {
        audioFrameObserver = observer
        return 0
    }

    // Reads one 20 ms frame of 16 kHz mono PCM from the microphone while capture is on, hands it
    // to the frame observer and keeps its peak as this user's level (0..255).
    private fun capture() {
        if (!audioCaptureOn) {
            recorder?.release()
            recorder = null
            capturedLevel = 0
            return
        }
        val record = recorder ?: AudioRecord(
            MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(FRAME_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        ).also { it.startRecording(); recorder = it }
        val frame = ByteArray(FRAME_BYTES)
        val read = record.read(frame, 0, frame.size)
        if (read <= 0) return
        audioFrameObserver?.onRecordFrame(frame, 1, 2, read / 2, SAMPLE_RATE)
        var peak = 0
        for (i in 0 until read - 1 step 2) {
            val sample = (frame[i].toInt() and 0xff) or (frame[i + 1].toInt() shl 8)
            peak = maxOf(peak, Math.abs(sample))
        }
        capturedLevel = (peak * 255L * recordingVolume / (32768L * 100)).toInt().coerceIn(0, 255)
    }

    // The local user is reported as uid 0; remote users as heard here: their level while their
    // audio is sent, scaled by the playback volume.
    private fun reportVolumes() {
        val infos = listOf(IRtcEngineEventHandler.AudioVolumeInfo(0, capturedLevel)) +
            members().map { other ->
                val heard = if (other.audioSent) other.capturedLevel * playbackVolume / 100 else 0
                IRtcEngineEventHandler.AudioVolumeInfo(other.uid, heard.coerceIn(0, 255))
            }
        handler.onAudioVolumeIndication(infos.toTypedArray(), infos.drop(1).maxOfOrNull { it.volume } ?: 0)
    }

    /**
     * Only records the path and clears the pause; no file is opened or played, whereas Agora mixes
     * the file into the sent audio, and the loopback, replace and cycle arguments are ignored.
     */
    fun startAudioMixing(filePath: String, loopback: Boolean, replace: Boolean, cycle: Int): Int {
        mixingFile = filePath
        mixingPaused = false
        return 0
    }

    fun stopAudioMixing(): Int {
        mixingFile = null
        return 0
    }

    fun pauseAudioMixing(): Int {
        mixingPaused = mixingFile != null
        return 0
    }

    fun resumeAudioMixing(): Int {
        mixingPaused = false
        return 0
    }

    fun adjustAudioMixingVolume(volume: Int): Int {
        mixingVolume = volume
        return 0
    }

    /**
     * Only stores the canvas; nothing is drawn into its view, where Agora renders the local camera
     * there.
     */
    fun setupLocalVideo(canvas: VideoCanvas): Int {
        localCanvas = canvas
        return 0
    }

    fun setupRemoteVideo(canvas: VideoCanvas): Int {
        remoteCanvases[canvas.uid] = canvas
        return 0
    }

    fun startPreview(): Int {
        previewOn = true
        return 0
    }

    fun stopPreview(): Int {
        previewOn = false
        return 0
    }

    /**
     * Only flips a flag; no camera is opened or switched, unlike Agora.
     */
    fun switchCamera(): Int {
        frontCamera = !frontCamera
        return 0
    }

    companion object {
        private const val ERR_INVALID_ARGUMENT = 2
        private const val ERR_NOT_IN_CHANNEL = 113
        private const val ERR_JOIN_CHANNEL_REJECTED = 17
        private const val QUALITY_EXCELLENT = 1
        private const val SAMPLE_RATE = 16000
        private const val FRAME_BYTES = SAMPLE_RATE / 50 * 2
        private val channels = HashMap<String, MutableList<RtcEngine>>()
        private val accounts = HashMap<Int, String>()

        @JvmStatic
        fun create(context: Context, appId: String, handler: IRtcEngineEventHandler): RtcEngine {
            require(appId.isNotEmpty()) { "appId is empty" }
            return RtcEngine(handler)
        }

        /** The engines now in [channelName], for tests to check what each was told. */
        @JvmStatic
        fun inChannel(channelName: String): List<RtcEngine> = channels[channelName].orEmpty().toList()

        @JvmStatic
        fun CreateRendererView(context: Context): SurfaceView = SurfaceView(context)

        @JvmStatic
        fun getErrorDescription(error: Int): String = when (error) {
            ERR_INVALID_ARGUMENT -> "invalid argument"
            ERR_JOIN_CHANNEL_REJECTED -> "join channel rejected"
            ERR_NOT_IN_CHANNEL -> "not in channel"
            else -> "error $error"
        }
    }
}
