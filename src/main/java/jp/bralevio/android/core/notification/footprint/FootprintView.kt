package jp.bralevio.android.core.notification.footprint

import jp.bralevio.android.core.base.BaseListView as BaseView

/**
 * Screen that receives the full list to show, banner and ads included.
 */
internal interface FootprintView : BaseView {
    /** A finished load also stops the pull-to-refresh spinner. */
    override fun hideLoading() = hideRefresh()


    fun showFootprints(items: List<Any>)
}
