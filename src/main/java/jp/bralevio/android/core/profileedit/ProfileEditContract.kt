/*
 * Groups the search-condition screen's view and presenter. The view's default applyFilterState
 * turns one filter state into a single setSearchOptionVisibility call.
 */
package jp.bralevio.android.core.profileedit

import android.view.View as AndroidView
import jp.bralevio.android.core.ViewIds

/**
 * The search-condition screen: the fragment's view and presenter, on SearchFilterView and
 * SearchFilterListener.
 */
interface ProfileEditContract {

    interface View : SearchFilterView {
        fun setSearchOptionVisibility(showNickname: Boolean, showBiography: Boolean, showAge: Boolean,
                                      showNoRecentPenalty: Boolean, showVipCover: Boolean, showGender: Boolean,
                                      showPlace: Boolean, showRecommend: Boolean)

        /** The VIP covers keep the state that setEmptyState gave them. */
        override fun applyFilterState(nickname: Boolean, biography: Boolean, noRecentPenalty: Boolean,
                                      recentlyCreated: Boolean, gender: Boolean, ageRange: Boolean, place: Boolean,
                                      footerVisible: Boolean) {
            // requireView needs the view to be created first. The cover's current visibility is
            // read back, so the call leaves the cover as it is.
            val vipCover = requireView().findViewById<AndroidView>(ViewIds.viewNicknameVipCover)
            // The arguments are reordered to match the parameters: ageRange becomes showAge, the
            // third argument; footerVisible becomes showRecommend, the last. recentlyCreated is
            // not passed on.
            setSearchOptionVisibility(nickname, biography, ageRange, noRecentPenalty,
                vipCover.visibility == AndroidView.VISIBLE, gender, place, footerVisible)
        }

        fun requireView(): AndroidView
    }

    interface Presenter : SearchFilterListener
}
