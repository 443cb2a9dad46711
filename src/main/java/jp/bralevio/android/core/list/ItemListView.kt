package jp.bralevio.android.core.list

import jp.bralevio.android.core.base.BaseListView as BaseView
import jp.bralevio.android.core.hima.HimaView

interface ItemListView : BaseView, HimaView {
    /** A finished load also stops the pull-to-refresh spinner. */
    override fun hideLoading() = hideRefresh()

    /**
     * Items are untyped; each implementation decides which element types it renders.
     */
    fun showItems(items: List<Any>)
    fun rebuildList()
}
