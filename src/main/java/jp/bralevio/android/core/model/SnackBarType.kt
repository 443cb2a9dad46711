package jp.bralevio.android.core.model

/**
 * アプリ内のスナックバーの種別
 */
enum class SnackBarType {
  /**
   * ニュースの通知
   */
  NEWS,

  /**
   * 身分証確認に関する通知
   */
  ID_CARD_CHECK
}
