/*
 * The profile presenter's contract. The abstract methods are what a presenter implements. The
 * default methods map the header row's calls and the timeline rows' calls onto those, so one
 * implementation serves the screen, the header and the post rows. A presenter supplies only the
 * abstract ones; overriding a default changes what the header or the rows reach.
 */
package jp.bralevio.android.core.profile

import jp.bralevio.android.core.base.TimelinePresenter
import jp.bralevio.android.core.common.ui.header.ProfileHeader
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

/**
 * What the profile screen, its header row and its post rows ask of the profile presenter. The
 * header row's names (onProfile...) and the post rows' (TimelinePresenter) lead to the presenter's
 * own.
 */
interface ProfileContract : TimelinePresenter {
    fun isOwnProfile(): Boolean
    fun isVipViewer(): Boolean
    fun getViewerUser(): User?
    fun reset()
    fun refreshViewer()
    fun onAttach()
    fun onProfileIconClick()
    fun onProfileBadgeClick()
    fun onEditProfileClick()
    fun onMoreClick()
    fun onUnblockUserClick()
    fun onFollowClick()
    fun onChatClick()
    fun getProfileHeader(): ProfileHeader
    fun onPostUserIconClick(post: Post, isFav: Boolean)
    fun onPostClick(post: Post, isFav: Boolean)
    fun onFollowersClick()
    fun onFollowingClick()
    fun onLoadMore()
    fun onItemBound(item: Post)
    fun areItemsTheSame(old: Post, new: Post?): Boolean
    fun areContentsTheSame(old: Post, new: Post?): Boolean
    fun isFullWidth(item: Post): Boolean

    fun isMyProfile() = isOwnProfile()
    /**
     * Online status shows only on other users' profiles, never on one's own.
     */
    fun isOnlineStatusVisible() = !isOwnProfile()
    /**
     * The header state also serves as the state of the action button.
     */
    fun actionButtonState() = getProfileHeader()
    fun onProfileActionClick() = onFollowClick()
    fun onProfileChatButtonClick() = onChatClick()
    fun onProfileFollowingsClick() = onFollowingClick()
    fun onProfileFollowersClick() = onFollowersClick()
    fun onProfileMenuClick() = onMoreClick()

    /**
     * Timeline rows treat the viewing user as the current user.
     */
    override fun getCurrentUser() = getViewerUser()
    /**
     * The rows' isVip flag arrives as onPostClick's isFav.
     */
    override fun onPostClicked(post: Post, isVip: Boolean) = onPostClick(post, isVip)
    override fun onUserClicked(post: Post, isVip: Boolean) = onPostUserIconClick(post, isVip)
    /**
     * Reload and retry both ask loadPosts for page 0.
     */
    override fun reloadPosts() = loadPosts(0)
    override fun onRetry() = loadPosts(0)
    override fun onStart() = onAttach()
    // A profile's posts are no conversation: no lines between them, no current post.
    override fun isChildOf(post: Post, currentPost: Post?) = false
    override fun isParentOf(post: Post, currentPost: Post?) = false
    override fun isCurrentPostLiked(post: Post) = false
}

/**
 * The same interface under the name other code uses.
 */
typealias ProfilePresenterContract = ProfileContract
