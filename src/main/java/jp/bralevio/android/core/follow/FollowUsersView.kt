package jp.bralevio.android.core.follow

import jp.bralevio.android.core.base.BaseListView as BaseView
import jp.bralevio.android.core.model.realm.User

/**
 * Receives the complete accumulated list on each update, not just the newest page.
 */
interface FollowUsersView : BaseView {
    /** A finished load also stops the pull-to-refresh spinner. */
    override fun hideLoading() = hideRefresh()

    fun showUsers(users: List<User>)
}
