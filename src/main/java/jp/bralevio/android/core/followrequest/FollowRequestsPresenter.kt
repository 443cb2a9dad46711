/*
 * Loads follow requests page by page and keeps the merged user list along with each user's accept
 * or reject choice. Every result, and every change to the choice map, sends the full list to the
 * view. Accept and reject record the choice before their request is sent, and analytics are
 * tracked only once that request emits.
 */
package jp.bralevio.android.core.followrequest

import io.reactivex.android.schedulers.AndroidSchedulers
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.common.follow.FollowButtonView.FollowType
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.profile.ProfileMenuProvider
import kotlin.properties.Delegates

class FollowRequestsPresenter(
    private val view: FollowRequestsView,
    private val userInteractor: UserRepository,
    private val appAnalytics: AppAnalytics,
    private val profile: ProfileMenuProvider
) : Presenter {

    private var users: List<User> = emptyList()

    /**
     * Paging cursor sent as maxId. It is cleared on page 0 and replaced only by a non-null
     * timestamp from a response.
     */
    private var lastTimestamp: Long? = null

    // No entry while a request is pending; true once accepted, false once rejected
    private var userAcceptRejectFlags by Delegates.observable(mapOf<User, Boolean>()) { _, _, _ ->
        showItems()
    }

    override fun loadPage(page: Int) {
        val isFirstPage = page == 0

        // Page 0 starts over, because without clearing the cursor a refresh would continue from
        // the old one.
        if (isFirstPage) {
            lastTimestamp = null
        }

        val disposable = userInteractor
            .getFollowRequests(maxId = lastTimestamp)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { view.hideProgress() }
            .subscribe { response ->
                val items = response.users
                val timestamp = response.lastTimestamp

                // In case lastTimestamp is null
                lastTimestamp = timestamp ?: lastTimestamp

                if (isFirstPage) {
                    // Assigning the map fires the observer, so the old list is redrawn once
                    // without any choices before the new users replace it below.
                    userAcceptRejectFlags = emptyMap()
                }

                val newItems = items

                // Later pages are appended, so the view always receives the whole list.
                users = if (isFirstPage) newItems else users + newItems

                showItems()
            }

        view.addDisposable(disposable)
    }

    fun onItemClick(user: User) {
        view.navigator.openProfile(user.id)
    }

    fun getPendingFilter(): (User) -> Boolean = { userAcceptRejectFlags[it] == null }

    fun getUserActionButtonType(user: User): FollowType? {
        return when (userAcceptRejectFlags[user]) {
            null -> null // pending
            else -> FollowType.of(user)
        }
    }

    fun onAcceptClick(user: User) {
        // The flag is set before the request so the observer redraws the row at once. A repeat
        // click replaces that user's entry.
        userAcceptRejectFlags += (user to true)

        val disposable = userInteractor
            .acceptFollowRequest(user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                appAnalytics.track("follow_request_accepted")
            }

        view.addDisposable(disposable)
    }

    fun onRejectClick(user: User) {
        userAcceptRejectFlags += (user to false)

        val disposable = userInteractor
            .rejectFollowRequest(user.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                appAnalytics.track("follow_request_rejected")
            }

        view.addDisposable(disposable)
    }

    fun onActionClick(user: User) {
        profile.showMenu(
            view = view,
            user = user,
            onBlock = this::showItems
        )
    }

    private fun showItems() = view.showUsers(users)
}
