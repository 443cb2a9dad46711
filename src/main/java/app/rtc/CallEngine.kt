/*
 * Declares the contract for a voice and video call engine. It covers joining and leaving a
 * channel, speaker and per-role microphone and camera muting, camera preview and renderer views,
 * and recording and playback volume. join reports its outcome through a Completable, so the caller
 * learns of success or failure by subscribing. Background music control is exposed through the
 * EngineState held in state.
 */
package app.rtc

import android.content.Context
import android.view.SurfaceView
import io.reactivex.Completable

interface CallEngine {
    enum class VoiceRole { Me, Owner }

    val state: EngineState

    val isPublishing: Boolean

    var isSpeakerOn: Boolean

    var microphoneMuters: Set<VoiceRole>

    var cameraMuters: Set<VoiceRole>

    var isCameraPreviewOn: Boolean

    fun join(host: Boolean, publishing: Boolean, loginRtm: Boolean, broadcaster: Boolean, selfId: String, ownerId: String, channel: String, token: String): Completable

    fun leave()

    fun answer()

    fun switchCamera()

    fun createRendererView(context: Context): SurfaceView

    fun setLocalView(local: SurfaceView)

    fun setRemoteView(surfaceView: SurfaceView, userId: String)

    fun setRecordingVolume(volume: Int)

    fun setPlaybackVolume(volume: Int)

    /**
     * Every callback has an empty default body, so an implementation overrides only the events it
     * cares about, from channel and user changes to moderation requests, room settings and errors.
     */
    interface CallEngineListener {
        fun onJoinedChannel() {}
        fun onLeftChannel() {}
        fun onAnswered() {}
        fun onUserJoined(userId: String) {}
        fun onUserLeft(userId: String) {}
        fun onVolumeIndication(userId: String, volume: Float) {}
        fun onAudioStateChanged(userId: String, enabled: Boolean) {}
        fun onVideoStateChanged(userId: String, enabled: Boolean) {}
        fun onSpeakingWhileMuted() {}
        fun onNetworkQualityChanged(bad: Boolean) {}
        fun onKicked() {}
        fun onLiftAudioMuteRequested(userId: String) {}
        fun onLiftVideoMuteRequested(userId: String) {}
        fun onReaction(userId: String, reaction: String) {}
        fun onBgmStateChanged() {}
        fun onLockedChanged() {}
        fun onOpenChanged() {}
        fun onTopicChanged() {}
        fun onError(message: String) {}
    }
}
