/*
 * Renders a full-width header row holding a title and a horizontal, fixed-size nested list backed
 * by a shared adapter. Each instance claims only HeaderItem values whose textRes equals its own
 * titleRes, so several headers can coexist in one parent list. All setup happens in onAttach, and
 * onBind does nothing.
 */
package jp.bralevio.android.core.hima

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.dpToPx

internal class HimaHeaderDelegate(
  private val titleRes: Int,
  private val recyclerAdapter: DelegateListAdapter
) : BaseItemView<HimaHeaderDelegate.HeaderItem>(LayoutRes.item_hima_header) {

  /**
   * A non-HeaderItem casts to null, which never equals the Int titleRes, so it is rejected.
   */
  override fun accepts(item: Any) = (item as? HeaderItem)?.textRes == titleRes

  override fun onAttach() {
    // The header spans every column of the staggered grid.
    val lp = containerView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
    lp?.isFullSpan = true
    lp?.bottomMargin = resources.dpToPx(4f)

    val resList = containerView.findViewById<RecyclerView>(ViewIds.recyclerView)
    resList.setHasFixedSize(true)
    resList.layoutManager = LinearLayoutManager(resList.context, LinearLayoutManager.HORIZONTAL, false)
    resList.adapter = recyclerAdapter

    containerView.findViewById<TextView>(ViewIds.textHeader).setText(titleRes)
  }

  override fun onBind(item: HeaderItem) {}

  class HeaderItem(val textRes: Int)
}
