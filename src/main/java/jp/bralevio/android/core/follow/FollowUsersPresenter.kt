/*
 * The follow list screen calls this contract to check for its own profile, to hold the search text
 * and to react to a row's tap, button type and action click.
 */
package jp.bralevio.android.core.follow

import jp.bralevio.android.core.base.Presenter
import jp.bralevio.android.core.common.follow.FollowButtonView.FollowType
import jp.bralevio.android.core.model.realm.User

interface FollowUsersPresenter : Presenter {

    fun isSelfProfile(): Boolean

    var query: String

    fun onItemClick(user: User)

    fun getUserActionButtonType(user: User): FollowType?

    fun onActionClick(user: User)
}
