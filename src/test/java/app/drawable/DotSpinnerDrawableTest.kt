/*
 * Renders DotSpinnerDrawable into a real bitmap, which NATIVE graphics mode allows, and checks
 * that its setters reject bad values.
 */
package app.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DotSpinnerDrawableTest {

    @Test
    fun aStillSpinnerFillsItsBackgroundAndRefusesBadSizes() {
        // Bounds are 40 × 40 with radius 5, and nothing starts the spinner.
        val drawable = DotSpinnerDrawable().apply {
            setBounds(0, 0, 40, 40)
            radius = 5
            bgColor = Color.BLUE
            fgColor = Color.RED
        }
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        drawable.draw(Canvas(bitmap))
        // The centre pixel is expected to be in the background colour, not a dot's colour.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20))

        assertThrows(IllegalStateException::class.java) { drawable.radius = -1 }
        assertThrows(IllegalStateException::class.java) { drawable.count = 0 }
        assertThrows(IllegalStateException::class.java) { drawable.scale = 0.5f }
    }
}
