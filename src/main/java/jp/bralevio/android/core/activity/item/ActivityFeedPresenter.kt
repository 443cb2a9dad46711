/*
 * Loads pages of the current user's activities, filters them by type and required fields, and
 * keeps the accumulated list it pushes to the view. Loading runs on the IO scheduler and results
 * are delivered on the main thread, with each subscription registered with the view. Item and icon
 * clicks map an activity type to a navigator call, relying on the filter having already removed
 * activities missing the fields those calls dereference.
 */
package jp.bralevio.android.core.activity.item

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Activity

class ActivityFeedPresenter(
    private val view: ActivityItemView,
    private val userInteractor: UserInteractor,
    private val featureConfig: FeatureConfig
) : Presenter {

    /**
     * Pages loaded so far; page 0 replaces it and later pages append, so loading pages 0 then 1
     * gives page 0's items followed by page 1's.
     */
    private var activities: List<Activity> = emptyList()

    private fun filterActivities(list: List<Activity>): List<Activity> {
        return list.asSequence()
            .filter { it.isSupportedActivity() }
            .filter { it.user != null }
            .filter { it.isValidActivity() }
            .toList()
    }

    override fun loadPage(page: Int) {
        // With no current user the list is cleared and the refresh indicator hidden without any
        // request.
        if (userInteractor.currentUser == null) {
            val emptyActivities = emptyList<Activity>()
            activities = emptyActivities
            view.setActivities(emptyActivities)
            view.hideRefresh()
            return
        }

        val disposable = userInteractor.getActivities(page)
            .subscribeOn(Schedulers.io())
            .map {
                filterActivities(it.activities)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                view.hideRefresh()
            }
            .subscribe(
                { list ->
                    if (page == 0) {
                        view.scrollToTop()
                    }
                    activities =
                        if (page == 0) list else activities + list

                    view.setActivities(activities)
                },
                { view.showError(it) }
            )
        view.addDisposable(disposable)
    }

    private fun idCheckTypesFor(f: FeatureConfig): Set<String> {
        return if (f.isIdCheckEnabled) setOf(
            "id_check_checking",
            "id_check_success",
            "id_check_failed"
        ) else emptySet()
    }

    private fun notificationTypesFor(f: FeatureConfig): Set<String> {
        return if (f.isNotificationEnabled) setOf(
            "like",
            "follow",
            "follow_request",
            "follow_accepted",
            "profile_screenshot"
        ) else emptySet()
    }

    /**
     * reply is always kept; for example, with notifications off and ID check on, a like is dropped
     * while id_check_success is kept.
     */
    private fun Activity.isSupportedActivity() =
        type in (setOf("reply") +
            notificationTypesFor(featureConfig) +
            idCheckTypesFor(featureConfig))

    fun onItemClick(activity: Activity) {
        when (activity.type) {
            "like" -> {
                val toPost = activity.toPost!!
                view.navigator.openConversation(toPost.id)
            }
            "reply" -> {
                val fromPost = activity.fromPost!!
                view.navigator.openConversation(fromPost.id)
            }
            "follow_accepted", "profile_screenshot" -> {
                val user = activity.user!!
                view.navigator.openProfile(user.id)
            }
            "follow" -> {
                view.navigator.openFollowUsers(follows = false, user = userInteractor.currentUser)
            }
            "follow_request" -> view.navigator.openFollowRequests()
            "id_check_checking", "id_check_failed", "id_check_success" -> {
                view.reload()
            }
        }
    }

    /**
     * Guarantees the fields onItemClick asserts non-null: a like without toPost or a follow with
     * no followers never reaches the list.
     */
    private fun Activity.isValidActivity(): Boolean =
        when (type) {
            "like" -> toPost != null
            "reply" -> fromPost != null
            // user is checked by this point
            "follow" -> followers.orEmpty().isNotEmpty()
            else -> true
        }

    fun onItemIconClick(activity: Activity) {
        // Only reply icons open a profile; icons of other types do nothing.
        if (activity.type == "reply") {
            val user = activity.user!!
            view.navigator.openProfile(user.id)
        }
    }
}
