package jp.bralevio.android.core.matchcall

/**
 * matchcallライフサイクル制御
 */
interface MatchCallController {

    /**
     * Shows the match call UI.
     */
    fun show()

    /**
     * Closes the match call UI.
     */
    fun dismiss()

    /** 新規matchcall受付有効無効 */
    fun setCallEnabled(enabled: Boolean)

    /** 接続情報を返す。 **/
    val callInfo: MatchCallInfo?

    /** 発信処理を開始する。 */
    fun startCall()

    /** 着信許可を出す。 */
    fun acceptCall()

    /** 着信/発信を取り消す。 */
    fun cancelCall()

    /** 接続状態を返す。 */
    val isConnected: Boolean

    /** 残り時間(秒)を返す。 */
    val remainingSeconds: Long

    /** destroy処理 */
    fun onDestroy()

    /** stop処理 */
    fun onStop()

    // The match-call screen's names for the actions above: the mic button toggles through
    // startCall and the speaker through cancelCall, as the presenter wires them.
    fun onMicrophoneButtonClick() = startCall()
    fun onSpeakerButtonClick() = cancelCall()
    fun onMenuClick() = show()
    fun onHangButtonClick() = dismiss()
    val isBgmEnabled: Boolean get() = isConnected
}
