/*
 * Renders a TextRow as a MaterialButton in a list: onBind fills the label, icon and icon tint from
 * the row. The click handler is installed once in onAttach. On each click it runs the row's own
 * onClick and then the constructor's extraActionOnClick.
 */
package jp.bralevio.android.core.common.items

import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.common.settings.rows.TextRow
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getStringOrNull
import jp.bralevio.common.view.getViewColor

class ButtonItem(private val extraActionOnClick: () -> Unit) : BaseItemView<TextRow>(
    LayoutRes.ITEM_BUTTON,
) {

    override fun accepts(item: Any): Boolean = item is TextRow

    override fun onAttach() {
        containerView.findViewById<MaterialButton>(ViewIds.buttonItem).setOnItemClick { item ->
            item.onClick()
            // Runs after item.onClick, so the row's own action always happens first on every
            // click.
            extraActionOnClick()
        }
    }

    override fun onBind(item: TextRow) {
        containerView.findViewById<MaterialButton>(ViewIds.buttonItem).apply {
            // When getStringOrNull yields null for textRes, the literal item.text is shown
            // instead.
            text = context.getStringOrNull(item.textRes) ?: item.text
            setIconResource(item.iconRes)
            // An iconTintRes of 0 means no tint; setting null rather than skipping clears a tint
            // left by an earlier bind of this button.
            iconTint =
                if (item.iconTintRes == 0) null else ColorStateList.valueOf(getViewColor(item.iconTintRes))
        }
    }
}
