/*
 * Sends a follow or unfollow request through UserInteractor. Once it succeeds, on the main thread,
 * it logs the event, updates the user's flags and follower count, publishes the user on changes
 * and runs the caller's callback. An error goes to the view, and then the user is left as it was.
 */
package jp.bralevio.android.core.profile

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import jp.bralevio.android.core.analytics.AppAnalytics
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User

/**
 * The follow action of a user row or profile: follows (or asks to follow a private user) or
 * unfollows, updates the user in place and tells every screen through changes().
 */
class ProfileMenuProvider(
    private val userInteractor: UserInteractor,
    private val appAnalytics: AppAnalytics
) {
    /**
     * A subject with no replay: only subscribers present when a change happens receive it.
     */
    private val changes = PublishSubject.create<User>()

    fun changes(): Observable<User> = changes

    fun toggleFollow(view: BaseView, user: User, onDone: () -> Unit) {
        // A pending request counts as followed, so tapping it withdraws the request.
        val follow = !user.following && !user.followPending
        val wasFollowing = user.following
        userInteractor.setFollowing(user.id, follow)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                appAnalytics.logEvent(if (follow) "user_follow" else "user_unfollow")
                // Following a private user leaves it pending rather than followed.
                user.following = follow && !user.isPrivate
                user.followPending = follow && user.isPrivate
                // Examples: following a public user gives 1 - 0 = +1. Following a private user
                // gives 0 - 0 = 0, since it is only pending. Unfollowing a followed user gives 0 -
                // 1 = -1.
                user.followersCount += (if (user.following) 1 else 0) - (if (wasFollowing) 1 else 0)
                changes.onNext(user)
                onDone()
            }, view::showError)
            .let(view::addDisposable)
    }

    /**
     * Both names run the same follow toggle, with the given callback run on success.
     */
    fun showMenu(view: BaseView, user: User, onBlock: () -> Unit) = toggleFollow(view, user, onBlock)

    fun checkProfile(view: BaseView, user: User, onDone: () -> Unit) = toggleFollow(view, user, onDone)
}
