package jp.bralevio.android.core.profileedit

import jp.bralevio.android.core.model.Gender

/**
 * What a search filter screen reports to its presenter: its clicks and field changes.
 */
interface SearchFilterListener {
  fun onNoRecentPenaltyClick()
  fun onPlaceClick()
  fun onRecommendClick()
  fun onBiographyChange(biography: String)
  fun onNicknameChange(nickname: String)
  fun onAgeRangeChange(min: Int, max: Int)
  fun onGenderChange(gender: Gender)
  fun onBiographyVipCoverClick()
  fun onNicknameVipCoverClick()
  fun onViewCreated()
  fun onSearchClick()
  fun onRecentlyCreatedClick()
  fun onResume()
}
