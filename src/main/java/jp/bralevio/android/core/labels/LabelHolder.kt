/*
 * Binds a LabelPair into a row inflated from the label item layout, filling its title and message
 * text views from string resource ids; it accepts only LabelPair items.
 */
package jp.bralevio.android.core.labels

import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class LabelHolder : BaseItemView<LabelPair>(LayoutRes.itemLabel) {

    override fun onBind(item: LabelPair) {
        containerView.findViewById<TextView>(ViewIds.textLabelTitle).setText(item.titleId)
        containerView.findViewById<TextView>(ViewIds.textLabelMessage).setText(item.messageId)
    }

    override fun accepts(item: Any): Boolean {
        return item is LabelPair
    }

}
