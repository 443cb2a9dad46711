/*
 * Drives a profile screen for either the signed-in user or another user. It works out which user
 * id to show, then loads that user and their posts page by page into PostPresenter.
 * PostPresenter's itemsSupplier puts a header item built from the loaded user in front of the
 * list. Click handlers send work to the navigator, the dialogs, and the block and chat presenters,
 * and actions that need an account go through actionRunner. The fields user, currentUserId and
 * lastPostId are written by loadPosts and read by the handlers, so page 0 must load before later
 * pages can use its cursor.
 */
package jp.bralevio.android.core.profile

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.R
import jp.bralevio.android.core.api.response.GetPostsResponse
import jp.bralevio.android.core.chat.ChatPresenter
import jp.bralevio.android.core.common.BlockUserPresenter
import jp.bralevio.android.core.common.LoadGuard
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.ProfileMenuItem
import jp.bralevio.android.core.common.RequestCode as ReportReason
import jp.bralevio.android.core.common.ui.header.ProfileHeader
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.ads.AdsManager
import jp.bralevio.android.core.ads.ActivityEvent as AdsPlacement
import jp.bralevio.android.core.post.PostManager
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.analytics.AnalyticsEvent.VipResults
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository

class ProfilePresenter(
    private val view: ProfileView,
    private val userInteractor: UserRepository,
    private val postInteractor: PostInteractor,
    private val blockUserPresenter: BlockUserPresenter,
    private val chatStartPresenter: ChatPresenter,
    private val corePreferences: CorePreferences,
    private val appAnalytics: AppAnalytics,
    private val maintenance: FeatureMaintenance,
    private val profile: ProfileMenuProvider,
    private val postManager: PostManager,
    private val isSelfProfile: Boolean,
    private var currentUserId: Long?,
    private var chatEntryId: Long?,
    private val postPresenter: PostPresenter,
    private val adsManager: AdsManager
) : ProfileContract {

    /**
     * Stays null until a page-0 load succeeds, and is cleared when no id can be resolved; handlers
     * that use user?.let do nothing while it is null.
     */
    private var user: User? = null
    /**
     * Paging cursor: the id of the last post of the most recently received page.
     */
    private var lastPostId: Long? = null

    /**
     * Wraps actions that need an account; the lambda given here shows the account-required dialog.
     */
    private val actionRunner = LoadGuard(userInteractor) { view.dialogs().showAccountRequiredDialog(appAnalytics) }

    init {
        // The supplier reads user each time it runs, so the header item always reflects the latest
        // loaded user; pending posts from postManager are added only on one's own profile.
        postPresenter.itemsSupplier = {
            listOf(ProfileUserItem(user)) + if (isOwnProfile()) postManager.pendingPosts() else emptyList()
        }
    }

    private fun blockUser(user: User, block: Boolean) {
        actionRunner.runIfLoggedIn {
            blockUserPresenter.showBlockConfirm(user, block, doAfterBlocked = view::dismiss)
        }
    }

    override fun isOwnProfile(): Boolean {
        // isSelfProfile forces own-profile mode; otherwise the shown id is compared with the id
        // stored in preferences.
        return isSelfProfile || currentUserId == corePreferences.currentUserId
    }

    override fun isVipViewer(): Boolean {
        return !isOwnProfile() &&
                userInteractor.getCurrentUser()?.vip == true
    }

    override fun getViewerUser(): User? = userInteractor.getCurrentUser()

    override fun reset() {
        // Only the own profile is reset: clearing the id makes loadPosts re-read it from
        // preferences.
        if (isOwnProfile()) {
            currentUserId = null
            user = null
            loadPosts()
        }
    }

    override fun refreshViewer() {
        if (isOwnProfile()) {
            // Takes the user from the interactor's current user, not from the profile request,
            // before reloading.
            user = userInteractor.getCurrentUser()
            loadPosts()
        }
    }

    override fun onAttach() {
        if (!isSelfProfile) {
            view.showBackButton()
        }
        loadPosts()
        // The interstitial event is recorded only when visiting someone else's profile.
        if (!isOwnProfile()) adsManager.recordInterstitialEvent(view, AdsPlacement.PROFILE_VISIT)
    }

    override fun onProfileIconClick() {
        val url = user?.profileIcon
        // A missing or blank icon URL does nothing; otherwise the icon opens as a single image at
        // index 0.
        if (!url.isNullOrBlank()) actionRunner.runIfLoggedIn {
            appAnalytics.track("user_icon_open")
            view.navigator().openImages(listOf(url), 0, true)
        }
    }

    /** The ID badge on one's own profile opens the ID check. */
    override fun onProfileBadgeClick() {
        if (isOwnProfile()) view.showIdCardCheck()
    }

    override fun onEditProfileClick() {
        if (isOwnProfile()) {
            view.openEditProfile()
        } else {
            view.dialogs().showMessageResource(R.string.profile_edit_unavailable)
        }
    }

    override fun onMoreClick() {
        if (isOwnProfile()) {
            view.navigator().openSettings()
        } else {
            appAnalytics.track("action_more")
            view.dialogs().showActionSheet(
                mapOf(
                    ProfileMenuItem.PROFILE_BLOCK to ::onBlockUserClick,
                    ProfileMenuItem.PROFILE_REPORT to ::onReportUserClick
                )
            )
        }
    }

    override fun onUnblockUserClick() {
        user?.let { blockUser(it, true) }
    }

    private fun onBlockUserClick() {
        user?.let {
            appAnalytics.track("user_report_sheet_block_click")
            blockUser(it, false)
        }
    }

    private fun onReportUserClick() {
        appAnalytics.track("user_report_sheet_report_click")
        actionRunner.runIfLoggedIn {
            user?.let { view.navigator().reportUser(it, ReportReason.IN_APP_REPORT) }
        }
    }

    override fun onFollowClick() {
        actionRunner.runIfLoggedIn {
            val u = user
            // With no loaded user, or on one's own profile, the follow action opens profile
            // settings instead; that call goes through runIfLoggedIn again.
            if (u == null || isOwnProfile()) {
                this@ProfilePresenter.navigateToProfileSettings()
            } else {
                profile.toggleFollow(view, u) {
                    // Reassigns user and rebuilds the items so the header shows the result of the
                    // toggle.
                    user = u
                    postPresenter.updateItems()
                }
            }
        }
    }

    fun navigateToProfileSettings() {
        actionRunner.runIfLoggedIn(view.navigator()::goProfileSettings)
    }

    override fun onChatClick() {
        appAnalytics.track("user_chat_click")
        user?.let { chatStartPresenter.requestChatRoom(it, chatEntryId) }
    }

    override fun getProfileHeader(): ProfileHeader {
        val u = user
        // A header is built only for another user's profile once it has loaded.
        return if (u == null || isOwnProfile()) ProfileHeader.None else ProfileHeader.from(u)
    }

    override fun onPostUserIconClick(post: Post, isFav: Boolean) {
        appAnalytics.trackEvent(VipResults.postUserIconClick(isFav))

        // The profile being shown is not opened again
        post.user?.id?.let {
            // Opening the profile already on screen is skipped.
            if (it != currentUserId) {
                view.navigator().openProfile(it)
            }
        }
    }

    private fun refreshCurrentUserId() {
        if (isOwnProfile()) {
            val curUserId = corePreferences.currentUserId
            // A stored id of 0 counts as no signed-in user; other users' profiles keep the id they
            // were constructed with.
            currentUserId = if (curUserId != 0L) curUserId else null
        }
    }

    override fun loadPosts(page: Int) {
        refreshCurrentUserId()

        val userId = currentUserId
        // With no id, no request is made: user and posts are cleared and an empty list is shown.
        if (userId == null) {
            user = null
            postPresenter.posts = emptyList()
            view.hideLoading()
            postPresenter.updateItems()
            return
        }

        // The first page also reloads the profile's user
        (if (page == 0)
            userInteractor.getUserProfile(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { user = it.user }
                .observeOn(Schedulers.io())
                .flatMap { postInteractor.getUserTimeline(userId) }
                .map(ResponsePostsMapper)
        else postInteractor.getUserTimeline(userId, lastPostId).map(ResponsePostsMapperAlt)
                )
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideLoading() }
            .subscribe({
                // The oldest post's id becomes the cursor for the next page; an empty later page
                // keeps the previous cursor.
                lastPostId = if (page != 0) it.lastOrNull()?.id ?: lastPostId else it.lastOrNull()?.id
                // Page 0 replaces the list and later pages append to it; for example, 20 posts
                // followed by a page of 10 gives 30.
                postPresenter.posts = if (page != 0) postPresenter.posts + it else it
                // Rebuilds the items through itemsSupplier, so the header is refreshed along with
                // the posts.
                postPresenter.updateItems()
            }, view::showError)
            .let(view::addDisposable)
    }

    override fun onPostClick(post: Post, isFav: Boolean) {
        appAnalytics.trackEvent(VipResults.postClick(isFav))
        // Opening the conversation passes through the maintenance check for the Post feature.
        maintenance.runIfAvailable(view, Feature.Post) { view.navigator().openConversation(post.id) }
    }

    /**
     * Both mappers only extract the post list from the response; the page-0 branch uses this one.
     */
    private object ResponsePostsMapper : Function<GetPostsResponse, List<Post>> {
        override fun apply(response: GetPostsResponse): List<Post> = response.posts
    }

    private object ResponsePostsMapperAlt : Function<GetPostsResponse, List<Post>> {
        override fun apply(response: GetPostsResponse): List<Post> = response.posts
    }

    override fun onFollowersClick() {
        view.navigator().openFollowUsers(false, user)
    }

    override fun onFollowingClick() {
        view.navigator().openFollowUsers(true, user)
    }

    override fun openReplyTo(post: Post) = view.navigator().openPostLikers(post.id)

    override fun blockPostUser() {
        // Acts only when a selected post has a user, and clears the selection after showing the
        // confirm dialog.
        postPresenter.selectedPost?.user?.let { user ->
            blockUserPresenter.showBlockConfirm(user, true) {}
            postPresenter.selectedPost = null
        }
    }

    override fun notifyAdapter() = postPresenter.updateItems()

    override fun onLoadMore() {
        // On one's own profile this only rebuilds the items; no page request is made here.
        if (isOwnProfile()) postPresenter.updateItems()
    }

    override fun onItemBound(item: Post) {
        // noop
    }

    /**
     * Both comparisons always report false, so every post counts as changed on each update.
     */
    override fun areItemsTheSame(old: Post, new: Post?) = false

    override fun areContentsTheSame(old: Post, new: Post?) = false

    override fun isFullWidth(item: Post) = false
}
