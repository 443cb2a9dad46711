/*
 * Holds the search-filter screen's state and applies it. The fields load from the last saved
 * search conditions, view callbacks update them, and applySearch saves them back, posts a
 * SessionEvent and dismisses the screen. VIP status is read afresh from userInteractor on each
 * check. It clears four filters when the screen opens, gates the two filter toggles and sets the
 * empty state on resume. recommendEnabled decides, through updateVisibility, which controls are
 * enabled.
 */
package jp.bralevio.android.core.profileedit

import de.greenrobot.event.EventBus
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ads.AnalyticsEvent
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.profile.PrefectureSource

/**
 * Edits live in these fields, seeded from corePreferences. Only onSearchClick writes them back, so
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
    private var fromAge = corePreferences.lastSearchConditionsFromAge
    private var toAge = corePreferences.lastSearchConditionsToAge
    private var prefecture = corePreferences.lastSearchConditionsPlace
    private var noRecentPenalty = corePreferences.lastSearchConditionsNoRecentPenalty
    private var recentlyCreated = corePreferences.lastSearchConditionsRecentlyCreated
    /**
     * Read once from the view. It is both the first option in the place list and the value that
     * emptyIfUnspecified maps to an empty string.
     */
    private val unspecifiedLabel = view.getString(StringRes.unspecified)
    /**
     * Starts false whenever isAdsSupported is false, whatever value was saved.
     */
    private var recommendEnabled = corePreferences.lastSearchConditionsRecommendEnabled && featureConfig.isAdsSupported

    /**
     * For example, picking the unspecified row in onPlaceClick stores the label in prefecture and
     * shows it, but applySearch saves an empty place.
     */
    private fun emptyIfUnspecified(value: String): String =
            if (value == unspecifiedLabel) "" else value

    /**
     * Read on every call rather than cached, so a VIP change during the screen's life is seen by
     * the next toggle, onResume or onViewCreated.
     */
    private fun isVip(): Boolean = userInteractor.requireCurrentUser().vip

    /**
     * While recommendEnabled is true every filter control is disabled. ageRange also needs
     * isAgeFilterSupported, and place needs a non-empty prefecture list. The footer depends only
     * on isAdsSupported, not on the current toggle.
     */
    private fun updateVisibility() {
        view.applyFilterState(
                nickname = !recommendEnabled,
                biography = !recommendEnabled,
                noRecentPenalty = !recommendEnabled,
                recentlyCreated = !recommendEnabled,
                gender = !recommendEnabled,
                ageRange = featureConfig.isAgeFilterSupported && !recommendEnabled,
                place = !prefectureSource.getPrefectures().isEmpty() && !recommendEnabled,
                footerVisible = featureConfig.isAdsSupported)
    }

    override fun onViewCreated() {
        // For non-VIP users these four values are cleared before the view is filled, so
        // onSearchClick then persists the cleared values.
        if (!isVip()) {
            biography = ""
            nickname = ""
            recentlyCreated = false
            noRecentPenalty = false
        }
        view.setRecommend(recommendEnabled)
        view.setNicknameText(nickname)
        view.setKeywordText(biography)
        view.setGenderSelection(gender)
        view.setPrefectureText(prefecture)
        view.setNoRecentPenalty(noRecentPenalty)
        view.setRecentlyCreated(recentlyCreated)
        view.setAgeRange(fromAge, toAge)
        view.setAgeRangeText(fromAge, toAge)
        // Runs last so the enable states match recommendEnabled as just loaded.
        updateVisibility()
    }

    /**
     * The fields reach corePreferences only through applySearch, which runs when runWithRewardGate
     * invokes it with view.sharedState and USER_SEARCH.
     */
    override fun onSearchClick() = adsManager.runWithRewardGate(view.sharedState, AnalyticsEvent.USER_SEARCH, ::applySearch)

    private fun applySearch() {
        corePreferences.lastSearchConditionsNickname = nickname
        corePreferences.lastSearchConditionsBiography = biography
        corePreferences.lastSearchConditionsGender = gender
        corePreferences.lastSearchConditionsFromAge = fromAge
        corePreferences.lastSearchConditionsToAge = toAge
        corePreferences.lastSearchConditionsPlace = emptyIfUnspecified(prefecture)
        corePreferences.lastSearchConditionsNoRecentPenalty = noRecentPenalty
        corePreferences.lastSearchConditionsRecentlyCreated = recentlyCreated
        corePreferences.lastSearchConditionsRecommendEnabled = recommendEnabled
        // The reward record and the SessionEvent both come after every preference is written, so
        // anything reacting to the event that reads corePreferences sees the new conditions.
        adsManager.recordRewardAction(AnalyticsEvent.USER_SEARCH)
        EventBus.getDefault()
                .post(jp.bralevio.android.core.events.SessionEvent())
        view.dismiss()
    }

    /**
     * Only the label is redrawn, since the slider already shows min and max. The values are kept
     * unchecked until applySearch saves them.
     */
    override fun onAgeRangeChange(min: Int, max: Int) {
        fromAge = min
        toAge = max
        view.setAgeRangeText(min, max)
    }

    /**
     * VIP only. Other users see the rate-app dialog and noRecentPenalty stays unchanged.
     */
    override fun onNoRecentPenaltyClick() {
        if (isVip()) {
            noRecentPenalty = !noRecentPenalty
            view.setNoRecentPenalty(noRecentPenalty)
        } else {
            view.dialogPresenter.showRateAppDialog()
        }
    }

    /**
     * Items are the unspecified label followed by getPrefectures() in order. Each row's onClick
     * captures its own string, so choosing a row sets prefecture and its text to that string.
     */
    override fun onPlaceClick() {
        view.dialogPresenter.showAlertWithResources(
                titleRes = 0,
                items = (listOf(unspecifiedLabel) + prefectureSource.getPrefectures()).map {
                    jp.bralevio.android.core.common.settings.rows.TextRow(
                            text = it,
                            onClick = {
                                prefecture = it
                                view.setPrefectureText(prefecture)
                            })
                })
    }

    /**
     * Stored only. As with onBiographyChange and onGenderChange, nothing is saved until
     * applySearch.
     */
    override fun onNicknameChange(nickname: String) {
        this.nickname = nickname
    }

    /**
     * Flips recommendEnabled and re-applies the enable states at once, not only on the next
     * onViewCreated.
     */
    override fun onRecommendClick() {
        recommendEnabled = !recommendEnabled
        view.setRecommend(recommendEnabled)
        updateVisibility()
    }

    override fun onNicknameVipCoverClick() {
        view.dialogPresenter.showRateAppDialog()
    }

    override fun onBiographyVipCoverClick() {
        view.dialogPresenter.showRateAppDialog()
    }

    /**
     * Same gate as onNoRecentPenaltyClick: non-VIP users get the rate-app dialog, and
     * recentlyCreated keeps its value.
     */
    override fun onRecentlyCreatedClick() {
        if (isVip()) {
            recentlyCreated = !recentlyCreated
            view.setRecentlyCreated(recentlyCreated)
        } else {
            view.dialogPresenter.showRateAppDialog()
        }
    }

    override fun onBiographyChange(biography: String) {
        this.biography = biography
    }

    override fun onGenderChange(gender: Gender) {
        this.gender = gender
    }

    /**
     * Re-evaluated on each resume, so the empty state follows the current VIP status.
     */
    override fun onResume() {
        view.setEmptyState(!isVip())
    }
}
