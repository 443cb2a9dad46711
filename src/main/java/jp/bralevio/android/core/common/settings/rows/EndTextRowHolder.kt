/*
 * Binds an EndTextRow into a settings list item by filling the icon, label, check indicator and
 * trailing text views and attaching the row's click action.
 */
package jp.bralevio.android.core.common.settings.rows

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getContextColor
import jp.bralevio.common.view.getStringOrNull
import jp.bralevio.common.view.setOnClick

class EndTextRowHolder : BaseItemView<EndTextRow>(LayoutRes.itemEndTextRow) {
    /**
     * The title resource doubles as the item id, so two rows that share a titleRes get the same
     * id.
     */
    override fun getItemId(item: Any): Long = (item as EndTextRow).titleRes.toLong()
    override fun accepts(item: Any): Boolean = item is EndTextRow

    override fun onBind(item: EndTextRow) {
        containerView.findViewById<ImageView>(ViewIds.imageIcon).apply {
            // An iconRes of 0 hides the icon. endIconRes is read as a color and tints this icon
            // only when an icon is shown and the value is nonzero.
            val hasIcon = item.iconRes != 0
            isVisible = hasIcon
            if (hasIcon) {
                setImageResource(item.iconRes)
                if (item.endIconRes != 0) {
                    imageTintList = ColorStateList.valueOf(context.getContextColor(item.endIconRes))
                }
            }
        }
        containerView.findViewById<TextView>(ViewIds.textLabel).run {
            // When getStringOrNull yields null, the label is set to empty text.
            text = context.getStringOrNull(item.titleRes) ?: ""
        }
        containerView.findViewById<ImageView>(ViewIds.imageIndicator).run {
            // The indicator shows only for checked rows.
            isVisible = item.checked
        }
        containerView.findViewById<TextView>(ViewIds.textLabelEnd).run {
            text = item.endText
        }
        containerView.setOnClick(item.onClick)
    }
}
