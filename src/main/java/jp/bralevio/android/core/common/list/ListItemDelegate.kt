package jp.bralevio.android.core.common.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.bralevio.android.core.common.list.item.ListItem
import jp.bralevio.common.view.BaseItemView

/**
 * A dialog's list row: shows the item's label; a tap runs its action and closes the dialog.
 */
class ListItemDelegate(private val dismiss: () -> Unit) : BaseItemView<ListItem>() {

    override fun accepts(item: Any): Boolean = item is ListItem

    override fun inflateView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)

    override fun onAttach() {
        containerView.onItemClick {
            it.action()
            dismiss()
        }
    }

    override fun onBind(item: ListItem) {
        containerView.findViewById<TextView>(android.R.id.text1).setText(item.titleRes)
    }
}
