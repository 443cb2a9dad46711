/*
 * Binds a SwitchSettingItem into a switch row where the row layout, not the switch, takes the
 * click. onAttach makes the switch non-clickable, and onBind attaches item.onClick to the row
 * layout. onBind also sets the title, an optional icon, the switch state, an optional badge, and
 * the enabled state of the row and each of its direct children.
 */
package jp.bralevio.android.core.common.items

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.core.view.isVisible
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.settings.rows.SwitchSettingItem
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.getViewColor
import jp.bralevio.common.view.setOnClick

class ListItem : BaseItemView<SwitchSettingItem>(LayoutRes.ITEM_SWITCH) {

    override fun accepts(item: Any): Boolean = item is SwitchSettingItem

    /**
     * The stable id is the title resource (titleRes), so two rows with the same resource share an id.
     */
    override fun getItemId(item: Any): Long {
        // The cast fails for any item that accepts would reject.
        return (item as SwitchSettingItem).titleRes.toLong()
    }

    override fun onAttach() {
        // A tap on the switch doesn't toggle it by itself; its checked state comes only from
        // item.checked in onBind.
        containerView.findViewById<SwitchCompat>(ViewIds.switchSwitch).isClickable = false
    }

    override fun onBind(item: SwitchSettingItem) {
        // A non-empty customTitle wins over titleRes.
        if (item.customTitle.isNotEmpty()) {
            containerView.findViewById<TextView>(ViewIds.textTitle).text = item.customTitle
        } else {
            containerView.findViewById<TextView>(ViewIds.textTitle).setText(item.titleRes)
        }

        // An iconRes of 0 means no icon: the view is hidden and its old drawable left as is.
        val hasImageIcon = item.iconRes != 0
        containerView.findViewById<ImageView>(ViewIds.imageIcon).apply {
            isVisible = hasImageIcon
            if (hasImageIcon) {
                setImageDrawable(
                    this@ListItem.context.getTintedIcon(
                        item.iconRes,
                        ColorRes.ICON_TINT,
                    ),
                )
            }
        }

        containerView.findViewById<SwitchCompat>(ViewIds.switchSwitch).apply {
            isChecked = item.checked
            isEnabled = item.enabled
        }

        containerView.findViewById<TextView>(ViewIds.textBadge).apply {
            // A badgeTextRes of 0 hides the badge; the text is still reset to empty, and both
            // colors are applied in either case.
            val hasEndIcon = item.badgeTextRes != 0
            isVisible = hasEndIcon
            text = if (hasEndIcon) context.getString(item.badgeTextRes) else ""
            setTextColor(getViewColor(item.badgeTextColorRes))
            backgroundTintList = ColorStateList.valueOf(getViewColor(item.badgeColorRes))
        }

        containerView.findViewById<ConstraintLayout>(ViewIds.layoutRow).apply {
            isEnabled = item.enabled
            // forEach reaches only direct children of layoutRow, not deeper descendants, so nested
            // views keep their own enabled state.
            forEach { it.isEnabled = item.enabled }
            setOnClick(item.onClick)
        }
    }
}
