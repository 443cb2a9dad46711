/*
 * Adds a gap after each item of a LinearLayoutManager list except the last: to the right in
 * horizontal lists and below in vertical ones. The gap is given in dp and converted per view, and
 * the adapter's item count is read on each call and kept for hasNextItem.
 */
package jp.bralevio.common.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class SpacingItemDecoration(private val spacing: Float) : RecyclerView.ItemDecoration() {

    private var itemCount = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
        val adapter = parent.adapter ?: return
        // A view whose holder has no adapter position gets no offset.
        parent.getChildViewHolder(view)?.adapterPosition?.takeIf { it != RecyclerView.NO_POSITION }?.also {
            // The count is stored before hasNextItem runs, since that method and any override read
            // it.
            itemCount = adapter.itemCount

            if (!hasNextItem(it)) {
                return
            }

            val spacingPx = view.context.dpToPx(spacing)

            when (layoutManager.orientation) {
                LinearLayoutManager.HORIZONTAL -> outRect.right = spacingPx
                LinearLayoutManager.VERTICAL -> outRect.bottom = spacingPx
            }
        }
    }

    // The last item gets no spacing after it
    open fun hasNextItem(position: Int): Boolean = position < itemCount - 1

}

typealias ItemSpacing = SpacingItemDecoration
