/*
 * Binds a boolean setting to the switch in the shared setting row. Tapping anywhere on the row
 * toggles the switch. The change listener set in bind forwards the new value to
 * item.onValueChanged, and clearListener detaches that listener.
 */
package jp.bralevio.android.core.setting.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.switchmaterial.SwitchMaterial
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.setting.SwitchSettingItem
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.setOnClick as setClickAction

class SwitchSettingHolder : BaseItemView<SwitchSettingItem>(LayoutRes.item_setting) {
    override fun matches(anyItem: Any): Boolean = anyItem is SwitchSettingItem

    override fun setupClick() {
        containerView.setClickAction {
            containerView!!.findViewById<SwitchMaterial>(ViewIds.switchSetting).toggle()
        }
        // The value text is hidden once here rather than on each bind, because bind never shows
        // it.
        containerView!!.findViewById<TextView>(ViewIds.textSettingValue).visibility = View.GONE
    }

    /**
     * Without this, setting isChecked for the next item could fire the listener of the item bound
     * before it.
     */
    override fun clearListener() {
        containerView!!.findViewById<SwitchMaterial>(ViewIds.switchSetting).setOnCheckedChangeListener(null)
    }

    override fun bind(item: SwitchSettingItem) {
        containerView!!.findViewById<TextView>(ViewIds.textSettingTitle).text = item.title
        containerView!!.findViewById<ImageView>(ViewIds.imageChevronRightIcon).visibility = View.GONE
        containerView!!.findViewById<ImageView>(ViewIds.imageImportantIcon).visibility = View.GONE
        item.valueSource().let {
            // The checked state is set before the listener is attached, so showing the stored
            // value does not report a change back to the item.
            containerView!!.findViewById<SwitchCompat>(ViewIds.switchSetting).isChecked = it
            containerView!!.findViewById<SwitchMaterial>(ViewIds.switchSetting).apply {
                setOnCheckedChangeListener { _, isChecked ->
                    item.onValueChanged(isChecked)
                }
            }
        }
    }
}
