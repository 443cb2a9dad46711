/*
 * Scroll listener that asks for the next page of a RecyclerView list when the user nears its end,
 * passing a page number that starts at 1 and rises by one per request. A loading flag blocks
 * further requests until the item count grows past the count seen at the last request.
 */
package jp.bralevio.android.core.custom

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class EndlessScrollListener(
    private val layoutManager: RecyclerView.LayoutManager,
    private val onLoadMore: (Int) -> Unit
) : RecyclerView.OnScrollListener() {

    private var firstVisibleItem = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var previousTotal = 0
    private var page = 0
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = layoutManager.itemCount

        // Other layout managers keep the previous value, which is 0 at first.
        firstVisibleItem = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> layoutManager.findFirstVisibleItemPositions(null)[0]
            else -> firstVisibleItem
        }

        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        if (totalItemCount < 5) return

        // With 20 items, 5 visible and first visible 10: 20 - 5 = 15 <= 10 + 5, so the next page
        // is requested.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleItemCount) {
            onLoadMore(++page)
            loading = true
            previousTotal = totalItemCount
        }
    }

    fun reset() {
        firstVisibleItem = 0
        visibleItemCount = 0
        totalItemCount = 0
        previousTotal = 0
        page = 0
    }
}
