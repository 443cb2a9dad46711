/*
 * Checks that visible tiles fill two equal columns row by row, that the last odd tile spans the
 * whole row, and that a gone child takes no cell.
 */
package jp.bralevio.common.view

import android.view.View
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TwoColumnTileLayoutTest {
    @Test
    fun threeTilesTakeTwoColumnsAndTheOddOneTheFullRow() {
        val context = RuntimeEnvironment.getApplication()
        val layout = TwoColumnTileLayout(context)
        val tiles = List(4) { View(context) }
        tiles.forEach(layout::addView)
        tiles[1].visibility = View.GONE
        // Three visible tiles make two rows, so each row is 90 / 2 = 45 high. The first two tiles
        // are 100 / 2 = 50 wide and the third is 100 wide.
        layout.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(90, MeasureSpec.EXACTLY))
        layout.layout(0, 0, 100, 90)

        val frames = listOf(tiles[0], tiles[2], tiles[3]).map { listOf(it.left, it.top, it.width, it.height) }
        assertEquals(listOf(listOf(0, 0, 50, 45), listOf(50, 0, 50, 45), listOf(0, 45, 100, 45)), frames)
    }
}
