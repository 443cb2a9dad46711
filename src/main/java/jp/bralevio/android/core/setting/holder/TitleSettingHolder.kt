/*
 * Shows a header row's title. It is centred when the item is flagged and otherwise aligned to the
 * start edge, which follows the layout direction.
 */
package jp.bralevio.android.core.setting.holder

import android.view.Gravity
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.setting.HeaderSettingItem
import jp.bralevio.common.view.BaseItemView

class TitleSettingHolder : BaseItemView<HeaderSettingItem>(LayoutRes.item_setting_title) {
    override fun matches(anyItem: Any): Boolean = anyItem is HeaderSettingItem

    override fun bind(item: HeaderSettingItem) {
        containerView!!.findViewById<TextView>(ViewIds.textTitle).text = item.title
        // Gravity is set on every bind, so no earlier alignment lingers if the view is bound
        // again.
        containerView!!.findViewById<TextView>(ViewIds.textTitle).gravity =
                if (item.flagged) Gravity.CENTER else Gravity.START
    }
}
