package jp.bralevio.android.core.matchcall

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User

/**
 * 音声/ビデオ表示を担うview
 */
interface MatchCallView : BaseView {

    /** インカミングコールダイアログを表示する。 */
    fun showIncomingCall(
        user: User,
        durationSeconds: Long,
        onAccept: () -> Unit,
        onCancel: () -> Unit
    )

    /**
     * Starts the ringing shown while a call is incoming.
     */
    fun startRinging() = showCallStarted()
    fun showCallStarted()

    /** 画面を閉じる。 */
    fun dismiss() = closeScreen()

    /**
     * Shows that the call has ended.
     */
    fun showCallEnded()

    /** 再接続中の表示。 */
    fun showReconnecting()

    /** 接続失敗時の表示。 */
    fun showCallFailed()

    /**
     * Ends the call on the view side.
     */
    fun finishCall()

    /** 接続断の表示。 */
    fun showDisconnected()

    /**
     * Hides the call view.
     */
    fun hideCallView()

    /** 指定ユーザーの音量を設定する。
     * @param userId ユーザID
     * @param volume ボリューム
     */
    fun setVoiceVolume(userId: String, volume: Float)

    /** ローディング設定 */
    fun setLoading(loading: Boolean)

    /** 取得したユーザー情報を設定 */
    fun showOpponent(user: User)

    /**
     * Turns the camera on or off.
     */
    fun setCameraEnabled(enabled: Boolean)

    /**
     * Turns video display on or off.
     */
    fun setVideoEnabled(enabled: Boolean)

    /**
     * Turns the speaker on or off.
     */
    fun setSpeakerEnabled(enabled: Boolean)

    /**
     * Turns the microphone on or off.
     */
    fun setMicEnabled(enabled: Boolean)

    /** マイクミュート設定。 */
    fun setMuted(muted: Boolean)

    /** 性別フィルタ設定 */
    fun setGenderFilter(gender: Gender)
}
