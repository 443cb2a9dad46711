package jp.bralevio.android.core.profile

import jp.bralevio.android.core.common.ui.header.ProfileHeader
import jp.bralevio.android.core.model.Post
import jp.bralevio.android.core.model.realm.User

/**
 * What the profile screen and its header row ask of the profile presenter. The header row's
 * names (onProfile...) lead to the presenter's own.
 */
interface ProfileContract {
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
    fun loadPosts(page: Int = 0)
    fun onPostClick(post: Post, isFav: Boolean)
    fun onFollowersClick()
    fun onFollowingClick()
    fun onLoadMore()
    fun onItemBound(item: Post)
    fun areItemsTheSame(old: Post, new: Post?): Boolean
    fun areContentsTheSame(old: Post, new: Post?): Boolean
    fun isFullWidth(item: Post): Boolean

    fun isMyProfile() = isOwnProfile()
    fun isOnlineStatusVisible() = !isOwnProfile()
    fun actionButtonState() = getProfileHeader()
    fun onProfileActionClick() = onFollowClick()
    fun onProfileChatButtonClick() = onChatClick()
    fun onProfileFollowingsClick() = onFollowingClick()
    fun onProfileFollowersClick() = onFollowersClick()
    fun onProfileMenuClick() = onMoreClick()
}

typealias ProfilePresenterContract = ProfileContract
