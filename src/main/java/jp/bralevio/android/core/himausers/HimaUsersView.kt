package jp.bralevio.android.core.himausers

import jp.bralevio.android.core.base.BaseView

/**
 * Receives the whole accumulated list each time, not just the newest page.
 */
interface HimaUsersView : BaseView {
    fun showItems(items: List<Any>)
}
