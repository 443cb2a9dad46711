package jp.bralevio.android.core.himausers

import jp.bralevio.android.core.base.BaseListView as BaseView

/**
 * Receives the whole accumulated list each time, not just the newest page.
 */
interface HimaUsersView : BaseView {
    /** A finished load also stops the pull-to-refresh spinner. */
    override fun hideLoading() = hideRefresh()

    fun showItems(items: List<Any>)
}
