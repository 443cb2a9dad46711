/*
 * Fills the shared setting row layout for an action item: the title, an optional value text, and
 * the chevron and important icons. The switch is hidden, and the button area's enabled state comes
 * from the item. A row click calls the item's onClick.
 */
package jp.bralevio.android.core.setting.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.setting.ActionSettingItem
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.setEnabledState

class SettingItemHolder : BaseItemView<ActionSettingItem>(LayoutRes.item_setting) {
    override fun matches(anyItem: Any): Boolean = anyItem is ActionSettingItem

    override fun setupClick() {
        containerView.onItemClick { it.onClick() }
    }

    override fun bind(item: ActionSettingItem) {
        containerView!!.findViewById<TextView>(ViewIds.textSettingTitle).text = item.title
        // valueProvider is called once per bind. An empty result hides the value view with GONE so
        // it takes no space: "" gives GONE, while any non-empty text gives VISIBLE.
        item.valueProvider().let {
            containerView!!.findViewById<TextView>(ViewIds.textSettingValue).text = it
            containerView!!.findViewById<TextView>(ViewIds.textSettingValue).visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
        }
        containerView!!.findViewById<ImageView>(ViewIds.imageChevronRightIcon).visibility =
                if (item.showChevron) View.VISIBLE else View.GONE
        containerView!!.findViewById<ImageView>(ViewIds.imageImportantIcon).visibility =
                if (item.important) View.VISIBLE else View.GONE
        // This is hidden on every bind because the same item_setting layout also serves switch
        // rows.
        containerView!!.findViewById<SwitchMaterial>(ViewIds.switchSetting).visibility = View.GONE
        containerView!!.findViewById<ConstraintLayout>(ViewIds.layoutButton).setEnabledState(item.enabled)
    }
}
