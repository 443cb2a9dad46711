package jp.bralevio.android.core.follow

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.realm.User

/**
 * Receives the complete accumulated list on each update, not just the newest page.
 */
interface FollowUsersView : BaseView {
    fun showUsers(users: List<User>)
}
