/*
 * Loads user search results from the API using the search conditions saved in CorePreferences and
 * pushes them to an ItemListView, with ad slots and an optional hima header. Page 0 replaces the
 * held `users` list and later pages append to it, with the last held user's lastLoggedinAt sent as
 * a cursor. Every successful load or removal ends in updateView, which rebuilds all items from
 * `users`. Switching list mode changes the ad-slot values and starts a fresh load from page 0.
 */
package jp.bralevio.android.core.list

import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ads.AdsManager
import app.paging.withItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.items.adapter.withAdSlots
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.api.AppApi
import jp.bralevio.android.core.api.response.GetUsersResponse
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.hima.HimaHeaderDelegate
import jp.bralevio.android.core.hima.HimaPresenter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User

class UserSearchPresenter(
  private val view: ItemListView,
  private val api: AppApi,
  private val userInteractor: UserInteractor,
  private val blockUserPresenter: BlockUserPresenter,
  chatStartPresenter: ChatPresenter,
  private val himaUsersPresenter: HimaPresenter,
  private val corePreferences: CorePreferences,
  private val appAnalytics: AppAnalytics,
  private val featureConfig: FeatureConfig,
  private val adsManager: AdsManager,
  private val pageSize: Int
): UserView {
  private val himaHeaderTextRes = StringRes.himaUsersHeader
  /**
   * Starts true and only setListMode changes it; it picks the page and limit values used for ad
   * slots.
   */
  private var showsList = true
  /**
   * Results held across pages: replaced on page 0, appended on later pages, shrunk by
   * removeUserFromList.
   */
  private var users: List<User> = emptyList()
  private var pendingReportUser: User? = null
  /**
   * Its isLoggedIn decides whether updateView adds the hima header; the lambda shows the
   * account-required dialog.
   */
  private val reportGate = LoadGuard(userInteractor) {
    view.sharedState.showAccountRequiredDialog(appAnalytics)
  }

  override fun isListMode(): Boolean {
    return showsList
  }

  override val headerTextRes: Int get() {
    return himaHeaderTextRes
  }

  override fun onItemClick(user: User) {
    appAnalytics.logEvent("search_result_user_click")
    view.navigator.openProfile(user.id)
  }

  override fun isOnlineVisible(): Boolean {
    val me = userInteractor.getCurrentUser()
    // A null current user counts as not VIP, so the online status stays hidden.
    return me != null && me.vip
  }

  override fun onResultOk(requestCode: Int) {
    // Nothing happens without a pending report user, and only the in-app report request code leads
    // to the block confirmation.
    val targetUser = pendingReportUser ?: return
    if (requestCode == RequestCode.IN_APP_REPORT.code) {
      reportUser(targetUser, true)
    }
  }

  override fun setListMode(listMode: Boolean) {
    // Setting the current mode again does nothing; otherwise the list is rebuilt and reloaded from
    // page 0.
    if (isListMode() != listMode) {
      showsList = listMode
      view.rebuildList()
      loadUsers(0)
    }
  }

  private fun reportUser(user: User, openAppPageOnFail: Boolean) {
    blockUserPresenter.showBlockConfirm(user, openAppPageOnFail) {
      removeUserFromList(user)
    }
  }

  private fun getRequestLimit(): Int {
    // The list mode uses 10 items on page 1. Otherwise, for example, pageSize 3 gives page 3 with 30
    // items.
    return if (isListMode()) 10
    else pageSize * 10
  }

  private fun getRequestPage(): Int {
    return if (isListMode()) 1
    else pageSize
  }

  private fun removeUserFromList(user: User) {
    // List minus drops the first element equal to the user, and the view is refreshed without a
    // new request.
    users = users - user
    updateView()
  }

  private fun updateView() {
    // In list mode, for example, slots start at index 1 with interval 10.
    val item = users.withAdSlots(
      adsManager = adsManager,
      startIndex = getRequestPage(),
      interval = getRequestLimit()
    )
    // The hima header goes in front of the list
    val result = if (featureConfig.isHimaEnabled() && reportGate.isLoggedIn) {
      item.withItem(HimaHeaderDelegate.HeaderItem(headerTextRes), 0)
    } else {
      item
    }
    view.showItems(result)
  }

  override fun loadUsers(page: Int) {
    val noFilter = corePreferences.lastSearchConditionsRecommendEnabled
    val myUser = userInteractor.getCurrentUser()
    // Without filters the search uses the user's own place instead of the saved conditions
    val useNoFilter = noFilter && myUser != null && featureConfig.isNoFilterSearchEnabled()
    val gender = if (useNoFilter) null else corePreferences.lastSearchConditionsGender
    val minAge = if (useNoFilter) null else corePreferences.lastSearchConditionsFromAge
    val maxAge = if (useNoFilter) null else corePreferences.lastSearchConditionsToAge
    val savedPlace = corePreferences.lastSearchConditionsPlace
       .ifEmpty { null }
    val vip = myUser?.vip ?: false
    // A null or empty place on the current user becomes null.
    val place = myUser?.place.takeIf { it.orEmpty().isNotEmpty() }
    val nickname = corePreferences.lastSearchConditionsNickname
      .takeIf { it.isNotEmpty() && vip && !useNoFilter }
    val biography = corePreferences.lastSearchConditionsBiography
      .takeIf { it.isNotEmpty() && vip && !useNoFilter }
    val noRecentPenalty = corePreferences.lastSearchConditionsNoRecentPenalty
      .takeIf { vip && !useNoFilter }
    // The full 18-80 range is sent as no age filter
    val isFullAgeRange = minAge == User.AGE_MIN && maxAge == User.AGE_MAX
    val ageLowerBound = if (isFullAgeRange) null else minAge
    val ageUpperBound = if (isFullAgeRange) null else maxAge
    val isFirstPage: Boolean = page == 0
    // Page 0 sends no cursor; later pages also send null if no users are held yet.
    val lastLoggedinAt: Long? = if (!isFirstPage) {
      users.lastOrNull()?.lastLoggedinAt
    } else null
   api.searchUser(
     page = page,
     fromTimestamp = lastLoggedinAt,
     gender = gender
       ?.takeUnless { it == Gender.NONE }
       ?.value,
     ageFrom = ageLowerBound,
     ageTo = ageUpperBound,
     place = if (useNoFilter) place else savedPlace,
     nickname = nickname,
     bio = biography,
     notRecentGomimushi = noRecentPenalty,
     recommend = useNoFilter,
     recentlyCreated = useNoFilter
   ).subscribeOn(Schedulers.io())
     .map(UsersExtractor)
     .observeOn(AndroidSchedulers.mainThread())
     .doFinally {
       // Runs after success, after an error, and on dispose, so loading is always hidden.
       view.hideLoading()
     }
    .subscribe({
      // For example, 20 held users plus a page of 10 gives 30.
      users = if (isFirstPage) it else users + it
      updateView()
    }, {
      view.onError(it)
    })
    .also { view.addDisposable(it) }
    // The hima load runs alongside the search and does not depend on its result.
    if (isFirstPage && featureConfig.isHimaEnabled()) {
      himaUsersPresenter.loadUsers()
    }
  }

  /**
   * Keeps only the users from the response and drops the rest.
   */
  private object UsersExtractor : Function<GetUsersResponse, List<User>> {
    override fun apply(it: GetUsersResponse): List<User> {
      return it.users
    }
  }
}
