/*
 * Loads one user's follow list page by page through the user interactor and keeps a cursor and the
 * accumulated users between calls. Each response updates both and reaches the view through
 * showItems. The profile menu also uses showItems as its callback.
 */
package jp.bralevio.android.core.follow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.common.follow.FollowButtonView.FollowType
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ProfileMenuProvider

class FollowUsersPresenterImpl(
    private val view: FollowUsersView,
    private val userInteractor: UserRepository,
    private val profile: ProfileMenuProvider,
    private val showFollowers: Boolean,
    private val user: User?
) :
    FollowUsersPresenter {
    private var lastFollowId: Long? = null
    private var users: List<User> = emptyList()
    override var query = ""

    override fun loadPage(page: Int) {
        // Page 0 resets the cursor and replaces the list, while other pages append. For example,
        // page 0 gives 20 users and cursor 42, then page 1 sends 42 and the list grows to 40.
        val isNew = page == 0

        if (isNew) {
            lastFollowId = null
        }

        // With no user nothing is requested, but the loading indicator is still hidden.
        if (user == null) {
            view.hideLoading()
            return
        }

        val api =
            if (showFollowers) userInteractor.getFollowings(user.id, lastFollowId, query)
            else userInteractor.getFollowers(user.id, lastFollowId, query)

        // The request runs on io and its result is handled on main. doFinally hides loading once
        // the stream ends or is disposed.
        val disposable = api
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doFinally(view::hideLoading)
            .subscribe { response ->
                val newUsers = response.users
                // Keep the previous paging cursor when the response carries none
                lastFollowId = response.lastFollowId ?: lastFollowId
                users =
                    if (!isNew) users.plus(
                        newUsers
                    ) else newUsers

                showItems()
            }

        view.addDisposable(disposable)
    }

    override fun isSelfProfile(): Boolean {
        return user == userInteractor.getCurrentUser()
    }

    override fun onItemClick(user: User) {
        view.navigator.openProfile(user.id)
    }

    /**
     * Returns null for the signed-in user, compared by equals, and FollowType.of for everyone
     * else.
     */
    override fun getUserActionButtonType(user: User): FollowType? {
        return when (user) {
            userInteractor.getCurrentUser() -> null
            else -> FollowType.of(user)
        }
    }

    override fun onActionClick(user: User) {
        profile.showMenu(view, user, this::showItems)
    }

    private fun showItems() {
        view.showUsers(users)
    }
}
