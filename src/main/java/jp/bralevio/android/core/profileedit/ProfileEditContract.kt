package jp.bralevio.android.core.profileedit

import android.view.View as AndroidView
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.Gender

/**
 * The search-condition screen. Its presenter and view were also written against
 * SearchFilterListener and SearchFilterView; those names lead to these.
 */
interface ProfileEditContract {

    interface View : SearchFilterView {
        fun setNicknameText(nickname: String)
        fun setSearchOptionVisibility(showNickname: Boolean, showBiography: Boolean, showAge: Boolean,
                                      showNoRecentPenalty: Boolean, showVipCover: Boolean, showGender: Boolean,
                                      showPlace: Boolean, showRecommend: Boolean)
        fun setPrefectureText(place: String)
        fun setAgeRangeText(min: Int, max: Int)
        fun setRecentlyCreated(isChecked: Boolean)
        fun setNoRecentPenalty(hasNoRecentPenalty: Boolean)
        fun setRecommend(hasRecommend: Boolean)

        override fun setRefreshing(refreshing: Boolean) = setRecommend(refreshing)
        override fun setPlaceSelection(text: String) = setNicknameText(text)
        override fun setPlaceText(text: String) = setPrefectureText(text)
        override fun setVipOnly(visible: Boolean) = setNoRecentPenalty(visible)
        override fun setLoading(loading: Boolean) = setRecentlyCreated(loading)
        override fun setAgeBounds(minAge: Int, maxAge: Int) = setAgeRange(minAge, maxAge)
        override fun showAgeRange(minAge: Int, maxAge: Int) = setAgeRangeText(minAge, maxAge)

        /** The VIP covers keep the state that setEmptyState gave them. */
        override fun applyFilterState(nickname: Boolean, biography: Boolean, showOnline2: Boolean, showAge2: Boolean,
                                      gender: Boolean, ageRange: Boolean, place: Boolean, footerVisible: Boolean) {
            val vipCover = requireView().findViewById<AndroidView>(ViewIds.viewNicknameVipCover)
            setSearchOptionVisibility(nickname, biography, ageRange, showOnline2,
                vipCover.visibility == AndroidView.VISIBLE, gender, place, footerVisible)
        }

        fun requireView(): AndroidView
    }

    interface Presenter : SearchFilterListener {
        fun onViewCreated() = showProgress()
        fun onSearchClick() = hideProgress()
        fun onRecommendClick() = showGenderPicker()
        fun onNicknameVipCoverClick() = resetFilters()
        fun onBiographyVipCoverClick() = applyFilters()
        fun onNicknameChange(nickname: String) = setPlace(nickname)
        fun onBiographyChange(biography: String) = setKeyword(biography)
        fun onGenderChange(gender: Gender) = setGender(gender)
        fun onAgeRangeChange(min: Int, max: Int) = setAgeRange(min, max)
        fun onPlaceClick() = showPlacePicker()
        fun onNoRecentPenaltyClick() = showAgePicker()
        fun onRecentlyCreatedClick() = showFilters()
    }
}
