/*
 * Renders one TagCount row. isForViewType claims only TagCount items, onViewCreated routes clicks
 * on the row to the supplied callback, and bind shows the tag prefixed with '#' plus the count
 * formatted through the hashtag_post_count string.
 */
package jp.bralevio.android.core.hashtag

import android.annotation.SuppressLint
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class HashtagItemViewHolder(private val onItemClick: (TagCount) -> Unit) :
    BaseItemView<TagCount>(LayoutRes.item_hashtag) {

    override fun isForViewType(item: Any) = item is TagCount

    override fun onViewCreated() {
        setOnItemClick(containerView, onItemClick)
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: TagCount) {
        containerView!!.findViewById<TextView>(ViewIds.textTag).text = "#" + item.tag
        containerView!!.findViewById<TextView>(ViewIds.textCounter).text =
            context.getString(StringRes.hashtag_post_count, item.count)
    }
}
