package app.rtc

import android.content.Context
import android.view.SurfaceView
import io.reactivex.Completable

interface CallEngine {
    /**
     * Roles are held as sets, so one user may be both Me and Owner.
     */
    enum class VoiceRole { Me, Owner }

    fun joinChannel(joinAudio: Boolean, joinVideo: Boolean, publishAudio: Boolean, publishVideo: Boolean, channelName: String, tempToken: String, uid: String, data: String): Completable

    fun setAudioScenario(audioScenario: Int)

    fun leaveChannel()

    fun muteLocalAudio(state: Boolean)

    fun switchCamera()

    fun isMicMuted(): Boolean

    fun createVideoView(context: Context): SurfaceView

    fun setLocalView(local: SurfaceView)

    fun setupRemoteVideo(view: SurfaceView, uid: String)

    fun isJoined(): Boolean

    /**
     * Background music is controlled through the EngineState returned here.
     */
    fun getBgmPlayer(): EngineState

    fun destroy()

    fun getAllowedRoles(): Set<VoiceRole>
    fun setAllowedRoles(allowedRoles: Set<VoiceRole>)

    fun getCurrentRoles(): Set<VoiceRole>
    fun setCurrentRoles(roles: Set<VoiceRole>)

    fun setSpeakerphoneEnabled(on: Boolean)
    fun setVolume(volume: Int)

    /**
     * Every user callback identifies the user by a string id.
     */
    interface CallEngineListener {
        fun onUserJoined(uStringd: String)
        fun onAudioVolumeIndication(uStringd: String, volume: Float)
        fun onUserOffline(uStringd: String)
        fun onUserMuteAudio(uStringd: String, muted: Boolean)
        fun onUserMuteVideo(uStringd: String)
        fun onUserEnableVideo(uStringd: String)
        fun onUserEnableLocalVideo(uStringd: String, enabled: Boolean)
        fun onConnectionLost()
        fun onLeaveChannel()
        fun onAudioRouteChanged()
        fun onFirstLocalVideoFrame()
        fun onJoinSuccess()
        fun onRejoinSuccess()
        fun onLastMileQuality()
        fun onRequestToken()
        fun onSpeakerStateChanged(speakerOn: Boolean)
        fun onStreamMessage(uStringd: String, message: String)
        fun onWarning()
        fun onError(errorDescription: String)
    }
}
