/*
 * View contract adding showUsers, which receives mixed items: loader, users and footer.
 */
package jp.bralevio.android.core.hima

import jp.bralevio.android.core.base.BaseView

interface HimaView : BaseView {
  fun showUsers(users: List<@JvmWildcard Any>)
}
