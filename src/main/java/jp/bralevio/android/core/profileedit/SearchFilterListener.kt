package jp.bralevio.android.core.profileedit

import jp.bralevio.android.core.model.Gender

/**
 * Actions a search filter screen can trigger: pickers, field setters, and applying or resetting
 * the filters.
 */
interface SearchFilterListener {
  fun showAgePicker()
  fun showPlacePicker()
  fun showGenderPicker()
  fun setKeyword(keyword: String)
  fun setPlace(place: String)
  fun setAgeRange(minAge: Int, maxAge: Int)
  fun setGender(gender: Gender)
  fun applyFilters()
  fun resetFilters()
  fun showProgress()
  fun hideProgress()
  fun showFilters()
  fun onResume()
}
