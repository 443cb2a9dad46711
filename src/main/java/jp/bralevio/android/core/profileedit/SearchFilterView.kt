package jp.bralevio.android.core.profileedit

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.Gender

interface SearchFilterView: BaseView {
  fun setLoading(loading: Boolean)
  fun setAgeRange(minAge: Int, maxAge: Int)
  fun setAgeBounds(minAge: Int, maxAge: Int)
  fun setGenderSelection(gender: Gender)
  fun setKeywordText(text: String)
  fun setPlaceText(text: String)
  fun setPlaceSelection(text: String)
  fun setVipOnly(visible: Boolean)
  fun setEmptyState(visible: Boolean)
  fun setRefreshing(refreshing: Boolean)
  fun showAgeRange(minAge: Int, maxAge: Int)
  /**
   * Sets every filter-related flag in one call, so callers pass all eight values together rather
   * than one by one.
   */
  fun applyFilterState(
    nickname: Boolean,
    biography: Boolean,
    showOnline2: Boolean,
    showAge2: Boolean,
    gender: Boolean,
    ageRange: Boolean,
    place: Boolean,
    footerVisible: Boolean
  )
  fun dismiss()
}
