/*
 * Paints divider lines during a RecyclerView's onDraw pass, along the bottom of each item in a
 * vertical list or its right side in a horizontal one. The choice of which items get a line goes
 * through hasNextItem, then shouldDecorate, then shouldDrawDecoration, and finally the parent's
 * hasNextItem, so a subclass may override any of the three.
 */
package jp.bralevio.common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider line of [height] dp in [dividerColor] after each item but the last, inset by
 * [paddingLeft] and [paddingRight] dp (from the start and end of the line).
 */
open class SpacingDecoration(
    @ColorRes private val dividerColor: Int,
    private val height: Float,
    private val paddingLeft: Float = 0f,
    private val paddingRight: Float = 0f
) : SpacingItemDecoration(height) {

    private val paint = Paint()

    // The names subclasses use for the rule of which items get a divider.
    override fun hasNextItem(position: Int) = shouldDecorate(position)
    /**
     * An override here that never calls shouldDrawDecoration leaves any override of that method
     * unused.
     */
    open fun shouldDecorate(pos: Int) = shouldDrawDecoration(pos)
    open fun shouldDrawDecoration(position: Int) = super.hasNextItem(position)

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A missing layout manager, or one that is not a LinearLayoutManager, counts as vertical.
        val vertical = (parent.layoutManager as? LinearLayoutManager)?.orientation != LinearLayoutManager.HORIZONTAL
        paint.color = parent.getViewColor(dividerColor)
        val size = parent.dpToPx(height)
        for (i in 0 until parent.childCount) {
            val child: View = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children without an adapter position are skipped.
            if (position == RecyclerView.NO_POSITION || !hasNextItem(position)) continue
            if (vertical) {
                val top = child.bottom.toFloat()
                // Example: a child with bottom 200 and a size of 1 gets a rect from 200 to 201,
                // running from left plus the left inset to right minus the right inset.
                canvas.drawRect(child.left + parent.dpToPx(paddingLeft).toFloat(), top,
                    child.right - parent.dpToPx(paddingRight).toFloat(), top + size, paint)
            } else {
                val left = child.right.toFloat()
                // In this branch paddingLeft insets the top and paddingRight the bottom.
                canvas.drawRect(left, child.top + parent.dpToPx(paddingLeft).toFloat(),
                    left + size, child.bottom - parent.dpToPx(paddingRight).toFloat(), paint)
            }
        }
    }
}
