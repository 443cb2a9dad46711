/*
 * Shows the app's rules as a scrolling list that is built entirely in code, with no layout file. A
 * RecyclerView is created with the theme's background color. It is given an adapter that combines
 * the header and numbered-row binders, and it becomes the whole content view. An up button and a
 * title are then added.
 */
package jp.bralevio.android.core.rule

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.rule.RuleNumberAdapter.RuleNumberItem
import jp.bralevio.android.core.rule.RuleTextAdapter.RuleTextItem
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.ViewUtils

class RulesActivity : BaseActivity() {

    /**
     * The header comes first, followed by five numbered rules whose numbers are fixed here rather
     * than taken from list position.
     */
    private fun buildRules(): List<Any> {
        return listOf(
            RuleTextItem(StringRes.rules_header_description, StringRes.rules_header_title),
            RuleNumberItem(1, StringRes.rules_item_1),
            RuleNumberItem(2, StringRes.rules_item_2),
            RuleNumberItem(3, StringRes.rules_item_3),
            RuleNumberItem(4, StringRes.rules_item_4),
            RuleNumberItem(5, StringRes.rules_item_5),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val recyclerView = RecyclerView(this).also {
            // Apply theme color to a programmatically created view.
            it.setBackgroundColor(ViewUtils.getViewColor(it, ColorRes.background))
            it.setHasFixedSize(true)
            // The two factories cover the two item types that buildRules produces.
            val adapter = DelegateListAdapter(
                { RuleTextAdapter() },
                { RuleNumberAdapter() }
            )
            adapter.setItems(buildRules())
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }
        setContentView(recyclerView)
        // The home-as-up button is shown only when the theme provides an action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.rules_title)
    }
}
