/*
 * Binds one numbered rule row, accepting only RuleNumberItem. It writes the number and the item's
 * string resource into the layout's two text views.
 */
package jp.bralevio.android.core.rule

import android.widget.TextView
import androidx.annotation.StringRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

internal class RuleNumberAdapter : BaseItemView<RuleNumberAdapter.RuleNumberItem>(LayoutRes.rule_number_item) {

    override fun accepts(item: Any): Boolean = item is RuleNumberItem

    override fun bindItem(item: RuleNumberItem) {
        // The number is turned into a string first; passed as a bare Int, setText would treat it
        // as a resource id.
        containerView.findViewById<TextView>(ViewIds.text_number).setText("${item.number}")
        containerView.findViewById<TextView>(ViewIds.text_content).setText(item.text)
    }

    class RuleNumberItem(val number: Int, @StringRes val text: Int)
}
