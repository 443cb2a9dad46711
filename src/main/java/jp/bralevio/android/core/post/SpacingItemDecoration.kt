/*
 * Adds gaps between grid items: every row after the first gets spacing above it, and the
 * horizontal gap is split so that the edge columns sit flush with the list's sides.
 */
package jp.bralevio.android.core.post

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val spacing: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    private fun isFirstColumn(i: Int): Boolean {
        return i % spanCount == 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val width = ((parent.width - (spacing * (spanCount - 1)).toFloat()) / spanCount.toFloat()).toInt()
        // space is each item's share of the gutters: with a width of 1000, spacing 12 and 3
        // columns, width is 325 and space is 333 - 325 = 8, so the first column gets 8 on its
        // right, the last column 8 on its left, and the middle column 4 on each side.
        val space = (parent.width / spanCount) - width
        with((view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition) { // item position
            outRect.top = if (this < spanCount) 0 else spacing
            when {
                isFirstColumn(this) -> {
                    outRect.left = 0
                    outRect.right = space
                }
                isFirstColumn(this + 1) -> {
                    outRect.right = 0
                    outRect.left = space
                }
                else -> {
                    outRect.right = (space / 2.0f).toInt()
                    outRect.left = (space / 2.0f).toInt()
                }
            }
        }
        outRect.bottom = 0
    }
}
