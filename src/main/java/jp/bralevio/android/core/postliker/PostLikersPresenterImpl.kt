/*
 * Loads one post's likers page by page through PostInteractor and keeps all loaded users in one
 * list, which it shows after each load. The refresh spinner is hidden when a load ends, whether it
 * succeeded or failed. A row's follow action goes through ProfileMenuProvider, and the same list
 * is then shown again.
 */
package jp.bralevio.android.core.postliker

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.common.follow.FollowButtonView.FollowType
import jp.bralevio.android.core.interactor.PostInteractor
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ProfileMenuProvider

/**
 * The users who liked one post, paged by the last user id of the previous page.
 */
class PostLikersPresenterImpl(
    private val view: PostLikersView,
    private val userInteractor: UserInteractor,
    private val postInteractor: PostInteractor,
    private val profileMenuProvider: ProfileMenuProvider,
    private val postId: Long
) : PostLikersPresenter {

    /**
     * Cursor sent with the next request. Null asks for the first page.
     */
    private var lastUserId: Long? = null
    private var users: List<User> = emptyList()

    override fun loadPage(page: Int) {
        // Page 0 starts over: the cursor is cleared and the result replaces the list.
        val isNew = page == 0
        if (isNew) {
            lastUserId = null
        }
        postInteractor.getPostLikers(postId, lastUserId)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(view::hideRefresh)
            .subscribe({ response ->
                lastUserId = response.lastId ?: lastUserId
                // Example: a first page of 20 users and a next page of 20 show 40. Loading page 0
                // again shows only its own 20.
                users = if (isNew) response.users else users + response.users
                view.showLikers(users)
            }, view::showError)
            .let(view::addDisposable)
    }

    override fun onItemClick(item: User) {
        view.navigator.openProfile(item.id)
    }

    override fun getUserActionButtonType(user: User): FollowType? =
        // The signed-in user's own row gets no follow button.
        if (user == userInteractor.getCurrentUser()) null else FollowType.of(user)

    override fun onActionClick(it: User) {
        // toggleFollow changes the user object in place. Showing the list again redraws the rows
        // from those objects.
        profileMenuProvider.toggleFollow(view, it) { view.showLikers(users) }
    }
}
