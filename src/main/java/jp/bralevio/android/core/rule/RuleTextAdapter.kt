/*
 * Binds the header row of the rules list, accepting only RuleTextItem. Both fields are string
 * resource ids, and each is set into its own text view.
 */
package jp.bralevio.android.core.rule

import android.widget.TextView
import androidx.annotation.StringRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

internal class RuleTextAdapter : BaseItemView<RuleTextAdapter.RuleTextItem>(LayoutRes.rule_text_item) {

    override fun accepts(item: Any): Boolean = item is RuleTextItem

    override fun bindItem(item: RuleTextItem) {
        containerView.findViewById<TextView>(ViewIds.text_description).setText(item.description)
        // The title goes into the view with the same id that the numbered rows use for their
        // content text.
        containerView.findViewById<TextView>(ViewIds.text_content).setText(item.title)
    }

    class RuleTextItem(@StringRes val description: Int, @StringRes val title: Int)
}
