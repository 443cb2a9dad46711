/*
 * Declares view callbacks for list items, match calls, message dialogs and content.
 */
package jp.bralevio.android.core.chat.list

import jp.bralevio.android.core.base.BaseView

interface ItemsView : BaseView {

    fun setItems(items: List<Any>)

    fun requestMatchCall()

    fun showMessageDialog(messageRes: Int)
    fun showContent()
}
