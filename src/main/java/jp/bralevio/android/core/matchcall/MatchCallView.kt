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
     * Shows that the call has been answered and started.
     */
    fun showCallStarted()

    /** 画面を閉じる。 */
    fun dismiss() = closeScreen()

    /**
     * Stops the floating call button.
     */
    fun hideFloatingCallButton()

    /** Starts the ringtone and the vibration. */
    fun startRingtoneAndVibration()

    /** Starts the floating call button, which stands for the call while the screen is away. */
    fun showFloatingCallButton()

    /**
     * Dismisses the incoming call dialog.
     */
    fun dismissIncomingCallDialog()

    /** 接続断の表示。 */
    fun showDisconnected()

    /**
     * Stops the ringtone and the vibration.
     */
    fun stopRingtoneAndVibration()

    /** 指定ユーザーの音量を設定する。
     * @param userId ユーザID
     * @param volume ボリューム
     */
    fun setVoiceVolume(userId: String, volume: Float)

    /** Activates the BGM button. */
    fun setBgmButtonActivated(activated: Boolean)

    /** 取得したユーザー情報を設定 */
    fun showOpponent(user: User)

    /**
     * Activates the microphone button.
     */
    fun setMicButtonActivated(activated: Boolean)

    /**
     * Shows whether the opponent has muted their microphone.
     */
    fun setOpponentMuted(muted: Boolean)

    /**
     * Turns the speaker on or off.
     */
    fun setSpeakerEnabled(enabled: Boolean)

    /**
     * Shows or hides the warning that the user speaks while muted.
     */
    fun showMutedSpeakingWarning(visible: Boolean)

    /** Shows or hides the bad signal warning. */
    fun setBadSignalWarningVisible(visible: Boolean)

    /** Shows the search for a partner of this gender. */
    fun showWaiting(gender: Gender)
}
