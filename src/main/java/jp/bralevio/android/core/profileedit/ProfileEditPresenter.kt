package jp.bralevio.android.core.profileedit

import de.greenrobot.event.EventBus
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ads.AnalyticsEvent
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.profile.PrefectureSource

/**
 * Edits live in these fields, seeded from corePreferences. Only hideProgress writes them back, so
 * closing the screen any other way discards them.
 */
class ProfileEditPresenter(
        private val view: SearchFilterView,
        private val adsManager: jp.bralevio.android.core.ads.AdsManager,
        private val userInteractor: jp.bralevio.android.core.interactor.UserInteractor,
        private val prefectureSource: PrefectureSource,
        private val corePreferences: CorePreferences,
        private val featureConfig: FeatureConfig
) : ProfileEditContract.Presenter {

    private var nickname = corePreferences.lastSearchConditionsNickname
    private var biography = corePreferences.lastSearchConditionsBiography
    private var gender = corePreferences.lastSearchConditionsGender
    private var showOnline = corePreferences.lastSearchConditionsFromAge
    private var showAge = corePreferences.lastSearchConditionsToAge
    private var prefecture = corePreferences.lastSearchConditionsPlace
    private var showOnline2 = corePreferences.lastSearchConditionsNoRecentPenalty
    private var showAge2 = corePreferences.lastSearchConditionsRecentlyCreated
    /**
     * Read once and used both as the first place-picker row and for the comparison in
     * emptyIfUnspecified, so both always see the same string.
     */
    private val unspecifiedLabel = view.getString(StringRes.unspecified)
    /**
     * Starts false whenever ads are unsupported, even if the stored preference is true.
     */
    private var adsEnabled = corePreferences.lastSearchConditionsRecommendEnabled && featureConfig.isAdsSupported

    /**
     * Turns the picker's unspecified row back into an empty string before it is persisted. Any
     * other value passes through unchanged.
     */
    private fun emptyIfUnspecified(value: String): String =
            if (value == unspecifiedLabel) "" else value

    private fun isVip(): Boolean = userInteractor.requireCurrentUser().vip

    /**
     * While adsEnabled is true every filter control is disabled. ageRange also needs
     * isAgeFilterSupported, and place needs a non-empty prefecture list. The footer depends only
     * on isAdsSupported, not on the current toggle.
     */
    private fun updateVisibility() {
        val adsOn = adsEnabled
        view.applyFilterState(
                nickname = !adsOn,
                biography = !adsOn,
                showOnline2 = !adsOn,
                showAge2 = !adsOn,
                gender = !adsOn,
                ageRange = featureConfig.isAgeFilterSupported && !adsOn,
                place = !prefectureSource.getPrefectures().isEmpty() && !adsOn,
                footerVisible = featureConfig.isAdsSupported)
    }

    override fun showProgress() {
        // For non-VIP users these four values are cleared before the view is filled, so
        // hideProgress then persists the cleared values.
        if (!isVip()) {
            biography = ""
            nickname = ""
            showAge2 = false
            showOnline2 = false
        }
        view.setRefreshing(adsEnabled)
        view.setPlaceSelection(nickname)
        view.setKeywordText(biography)
        view.setGenderSelection(gender)
        view.setPlaceText(prefecture)
        view.setVipOnly(showOnline2)
        view.setLoading(showAge2)
        view.setAgeBounds(showOnline, showAge)
        view.showAgeRange(showOnline, showAge)
        // Runs last so the enable states match adsEnabled as just loaded.
        updateVisibility()
    }

    /**
     * All preferences are written before SessionEvent is posted, so receivers read the new values.
     */
    override fun hideProgress() = adsManager.runWithRewardGate(view.sharedState, AnalyticsEvent.USER_SEARCH, ::applySearch)

    private fun applySearch() {
        corePreferences.lastSearchConditionsNickname = nickname
        corePreferences.lastSearchConditionsBiography = biography
        corePreferences.lastSearchConditionsGender = gender
        corePreferences.lastSearchConditionsFromAge = showOnline
        corePreferences.lastSearchConditionsToAge = showAge
        corePreferences.lastSearchConditionsPlace = emptyIfUnspecified(prefecture)
        corePreferences.lastSearchConditionsNoRecentPenalty = showOnline2
        corePreferences.lastSearchConditionsRecentlyCreated = showAge2
        corePreferences.lastSearchConditionsRecommendEnabled = adsEnabled
        adsManager.recordRewardAction(AnalyticsEvent.USER_SEARCH)
        EventBus.getDefault()
                .post(jp.bralevio.android.core.events.SessionEvent())
        view.dismiss()
    }

    override fun setAgeRange(min: Int, max: Int) {
        showOnline = min
        showAge = max
        view.showAgeRange(min, max)
    }

    /**
     * VIP only. Other users see the rate-app dialog and showOnline2 stays unchanged.
     */
    override fun showAgePicker() {
        if (isVip()) {
            showOnline2 = !showOnline2
            view.setVipOnly(showOnline2)
        } else {
            view.dialogPresenter.showRateAppDialog()
        }
    }

    override fun showPlacePicker() {
        view.dialogPresenter.showAlertWithResources(
                titleRes = 0,
                items = (listOf(unspecifiedLabel) + prefectureSource.getPrefectures()).map {
                    jp.bralevio.android.core.common.settings.rows.TextRow(
                            text = it,
                            onClick = {
                                prefecture = it
                                view.setPlaceText(prefecture)
                            })
                })
    }

    override fun setPlace(nickname: String) {
        this.nickname = nickname
    }

    /**
     * Flips adsEnabled and re-applies the enable states at once, not only on the next
     * showProgress.
     */
    override fun showGenderPicker() {
        adsEnabled = !adsEnabled
        view.setRefreshing(adsEnabled)
        updateVisibility()
    }

    override fun resetFilters() {
        view.dialogPresenter.showRateAppDialog()
    }

    override fun applyFilters() {
        view.dialogPresenter.showRateAppDialog()
    }

    override fun showFilters() {
        if (isVip()) {
            showAge2 = !showAge2
            view.setLoading(showAge2)
        } else {
            view.dialogPresenter.showRateAppDialog()
        }
    }

    override fun setKeyword(biography: String) {
        this.biography = biography
    }

    override fun setGender(gender: Gender) {
        this.gender = gender
    }

    override fun onResume() {
        view.setEmptyState(!isVip())
    }
}
