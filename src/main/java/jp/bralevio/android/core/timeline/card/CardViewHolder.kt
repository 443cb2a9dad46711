/*
 * Binds a CardItem to the card layout: onAttach wires the row click to the supplied callback, and
 * onBind sets the icon, badge and button images and the label color.
 */
package jp.bralevio.android.core.timeline.card

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getContextColor
import jp.bralevio.common.view.setOnClick

class CardViewHolder(private val onClick: () -> Unit) :
    BaseItemView<CardItem>(layoutId = LayoutRes.cardItem) {

    override fun accepts(item: Any) = item is CardItem

    override fun onAttach() {
        // The callback takes no item, so every bound card runs the same action.
        containerView.setOnClick(onClick)
    }

    override fun onBind(item: CardItem) {
        containerView.findViewById<ImageView>(ViewIds.icon).setImageResource(item.iconRes)
        containerView.findViewById<ImageView>(ViewIds.badge).setImageResource(item.badgeRes)
        // textColor is a color resource id, so getContextColor turns it into a color value before
        // setTextColor.
        containerView.findViewById<TextView>(ViewIds.label).setTextColor(
            context.getContextColor(
                item.textColor
            )
        )
        containerView.findViewById<ImageButton>(ViewIds.actionButton).setImageResource(item.buttonRes)
    }
}
