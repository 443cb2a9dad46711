/*
 * Lets the presenter hand the fragment its full user list.
 */
package jp.bralevio.android.core.followrequest

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.realm.User

interface FollowRequestsView : BaseView {

    fun showUsers(items: List<User>)
}
