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
    fun getCallInfo(): MatchCallInfo?

    /** 発信処理を開始する。 */
    fun startCall()

    /** 着信許可を出す。 */
    fun acceptCall()

    /** 着信/発信を取り消す。 */
    fun cancelCall()

    /** 接続状態を返す。 */
    fun isConnected(): Boolean

    /** 残り時間(秒)を返す。 */
    fun getRemainingSeconds(): Long

    /** destroy処理 */
    fun onDestroy()

    /** stop処理 */
    fun onStop()
}
