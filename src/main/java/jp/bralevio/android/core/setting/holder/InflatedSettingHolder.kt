/*
 * Renders a settings row whose content comes from a resource the item names. A drawable resource
 * becomes a single image, and any other resource is inflated as a layout into the row. Each bind
 * rebuilds the row's children, and a row click calls the item's onClick.
 */
package jp.bralevio.android.core.setting.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.setting.IconSettingItem
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.setEnabledState

class InflatedSettingHolder : BaseItemView<IconSettingItem>(LayoutRes.item_setting_custom) {
    override fun matches(anyItem: Any): Boolean = anyItem is IconSettingItem

    override fun setupClick() {
        containerView.onItemClick { it.onClick() }
    }

    override fun bind(item: IconSettingItem) {
        with(containerView as ViewGroup) {
            // Clearing first means that binding the same container again replaces the old content
            // instead of stacking it.
            removeAllViews()
            // Some screens give the icon as a drawable: it is shown as the row's image.
            if (resources.getResourceTypeName(item.layoutRes) == "drawable") addView(ImageView(context).apply { setImageResource(item.iconRes) })
            else LayoutInflater.from(this@InflatedSettingHolder.context).inflate(item.layoutRes, this, true)
            setEnabledState(item.enabled)
        }
    }
}
