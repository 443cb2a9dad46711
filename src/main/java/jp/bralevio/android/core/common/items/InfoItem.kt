/*
 * Binds a NumberRow into an info layout: icon, title, value text, and an action label whose click
 * handler, text and background tint come from the row. All work happens in onBind with no onAttach
 * setup, so the action's click listener is set again on every bind.
 */
package jp.bralevio.android.core.common.items

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.settings.rows.NumberRow
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getViewColor
import jp.bralevio.common.view.setOnClick

class InfoItem : BaseItemView<NumberRow>(LayoutRes.ITEM_INFO) {

    override fun accepts(item: Any): Boolean = item is NumberRow

    override fun onBind(item: NumberRow) {
        containerView.findViewById<ImageView>(ViewIds.imageIcon).setImageResource(item.iconRes)
        containerView.findViewById<TextView>(ViewIds.textTitle).setText(item.titleRes)
        // valueRes fills the description line beneath the title.
        containerView.findViewById<TextView>(ViewIds.textDescription).setText(item.valueRes)

        containerView.findViewById<TextView>(ViewIds.textAction).apply {
            setOnClick(item.onItemClick)
            setText(item.labelRes)
            // colorRes is resolved to one color and used as the tint for every state.
            backgroundTintList = ColorStateList.valueOf(getViewColor(item.colorRes))
        }
    }
}
