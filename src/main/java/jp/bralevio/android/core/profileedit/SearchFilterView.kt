/*
 * Display calls a search filter screen offers its presenter on top of BaseView: setters for each
 * field's shown value, a bulk state update, and dismiss.
 */
package jp.bralevio.android.core.profileedit

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.Gender

interface SearchFilterView: BaseView {
  fun setRecentlyCreated(isChecked: Boolean)
  fun setAgeRange(minAge: Int, maxAge: Int)
  fun setGenderSelection(gender: Gender)
  fun setKeywordText(text: String)
  fun setPrefectureText(place: String)
  fun setNicknameText(nickname: String)
  fun setNoRecentPenalty(hasNoRecentPenalty: Boolean)
  fun setEmptyState(visible: Boolean)
  fun setRecommend(hasRecommend: Boolean)
  fun setAgeRangeText(min: Int, max: Int)
  /**
   * Takes one flag per filter section, plus footerVisible, so a caller sets all eight together.
   */
  fun applyFilterState(
    nickname: Boolean,
    biography: Boolean,
    noRecentPenalty: Boolean,
    recentlyCreated: Boolean,
    gender: Boolean,
    ageRange: Boolean,
    place: Boolean,
    footerVisible: Boolean
  )
  fun dismiss()
}
