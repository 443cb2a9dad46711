/*
 * Callback the presenter uses to hand the fragment its rows.
 */
package jp.bralevio.android.core.privacy

import jp.bralevio.android.core.base.BaseView

interface ListItemsView : BaseView {

    fun showItems(items: List<Any?>)
}
