/*
 * Lays out its visible children as equal tiles that fill its bounds. Up to two tiles take one row
 * each; more tiles go two per row, and a trailing odd tile spans its row. Children that are gone
 * or invisible are skipped.
 */
package jp.bralevio.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.isVisible
import kotlin.math.ceil

class TwoColumnTileLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        getVisibleChildren().forEachIndexed { index, childView ->
            val columnIndex = index % columnCount(0)
            val rowIndex = index / columnCount(0)

            // Example: five tiles in a 200 by 300 area give three rows 100 high; tiles 0 to 3 are
            // 100 wide, and tile 4, in column 0 of row 2, is 200 wide at y = 200.
            val (width, height) = tileSize(index, r - l, b - t)
            val x = width * columnIndex
            val y = height * rowIndex

            childView.layout(x, y, x + width, y + height)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)

        getVisibleChildren().forEachIndexed { index, childView ->
            val (width, height) = tileSize(index, measuredWidth, measuredHeight)
            // Each child is measured at exactly its tile size, the same size onLayout gives it.
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)

            childView.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    // Two columns once there are more than two tiles; a trailing odd tile spans the full row
    private fun columnCount(index: Int): Int {
        val childCount = getVisibleChildren().count()
        val shouldLayoutTwoColumns =
            childCount > 2 && !(index == childCount - 1 && childCount % 2 != 0)
        return if (shouldLayoutTwoColumns) 2 else 1
    }

    private fun tileSize(index: Int, width: Int, height: Int): Pair<Int, Int> {
        val childCount = getVisibleChildren().count()
        val tileWidth = width / columnCount(index)
        val columnCount = columnCount(0)
        // Rows come from the two-column count even when the last tile spans its row; with two or
        // fewer tiles each gets its own row, so two tiles split the height in half.
        val rowCount = ceil(childCount.toDouble() / columnCount).toInt()
        val tileHeight = height / rowCount
        return tileWidth to tileHeight
    }

    private fun getVisibleChildren() = children.filter(View::isVisible)
}
