/*
 * Extends BaseView with one call that delivers the current blocked-user list.
 */
package jp.bralevio.android.core.setting.block

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.model.realm.User

interface BlockingView : BaseView {

  fun showBlockedUsers(users: List<User>)
}
