package jp.bralevio.android.core.list

import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.hima.HimaView

interface ItemListView : BaseView, HimaView {
    /**
     * Items are untyped; each implementation decides which element types it renders.
     */
    fun showItems(items: List<Any>)
    fun showEmptyState()
}
