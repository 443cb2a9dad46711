package jp.bralevio.android.core.model

/**
 * ユーザー検索のクエリ
 */
class SearchCriteria(
  val nickname: String? = null,
  val username: String? = null,
  val biography: String? = null,
  val gender: Int? = null
)
