/*
 * Draws a filled rounded rectangle with a triangular tail mirrored into the chosen top or bottom,
 * left or right corner. draw builds the tail from the selected TriangleShape, flips it with a ±1
 * scale matrix and translates it to that corner. It then draws the body narrowed by triangleWidth
 * and shifted away from the tail side. getPadding adds triangleWidth on that side so content stays
 * over the body.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import androidx.annotation.Px
import kotlin.properties.Delegates

class TriangleDrawable(
    color: Int,
    private val isLeft: Boolean,
    private val isTop: Boolean,
    @Px
    private val triangleWidth: Int,
    @Px
    private val cornerRadius: Int,
    @Px
    private val verticalPadding: Int = 0,
    @Px
    private val horizontalPadding: Int = 0,
    private val triangleShape: TriangleShape = TriangleShape.Straight
) : Drawable() {
    /**
     * Each shape writes an outline for a top-left tail, with x growing toward the body and y
     * growing downward; draw closes and mirrors it.
     */
    enum class TriangleShape {
        Straight {
            override fun addTrianglePath(path: Path, width: Int, radius: Int) {
                // The vertices are (0,0), (width,width) and (width+radius,0). The base runs radius
                // past the body edge at x=width, so it covers the body's rounded corner.
                path.moveTo(0f, 0f)
                path.lineTo(
                    width.toFloat(),
                    width.toFloat()
                )
                path.lineTo(
                    (width + radius).toFloat(),
                    0f
                )
            }
        },
        Smooth {
            override fun addTrianglePath(path: Path, width: Int, radius: Int) {
                val w = width.toFloat()
                val doubleW = w * 2f
                // The outer corner is rounded at 5% of width. For width 20, r is 1: the path
                // curves round to (1,2), bends down to the tip at (20,40), and returns to
                // (radius+20,0).
                val r = 0.05f * w
                val end = radius + w
                path
                    .also {
                        it.moveTo(end, 0f)
                        it.lineTo(r, 0f)
                        it.quadTo(0f, 0f, 0f, r)
                        val doubleR = 2f * r
                        it.quadTo(0f, doubleR, r, doubleR)
                        it.quadTo(w, doubleR + 0.3f * doubleW, w, doubleW)
                        it.lineTo(end, 0f)
                    }
            }
        };

        abstract fun addTrianglePath(path: Path, width: Int, radius: Int)
    }

    private val paint = Paint()
        .apply {
            isAntiAlias = true
            this.color = color
        }
    private val matrix = Matrix()
    private val path = Path()
    private val rect = RectF()

    var isTriangleVisible by Delegates.observable(false) { _, prev, next ->
        if (prev != next) {
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // This save lets the final restore undo every translation, nested ones included, so
        // drawing happens in bounds-relative coordinates.
        val count = canvas.save().also {
            canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        }

        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()


        if (isTriangleVisible) {
            path.reset()
            triangleShape.addTrianglePath(path, triangleWidth, cornerRadius)
            path.close()

            // Mirror the triangle towards the configured corner
            matrix.also { m ->
                m.reset()
                m.setScale(if (isLeft) 1f else -1f, if (isTop) 1f else -1f)
            }

            // Coordinates on a flipped axis become negative, so the translation below moves them
            // back inside the bounds at the right or bottom edge.
            path.transform(matrix)

            val shouldTransform = !isLeft || !isTop

            // A save is needed only when the translation below is non-zero, that is, when the tail
            // is not at the top-left.
            val transformCount = if (!shouldTransform) null else canvas.save()

            canvas.translate(
                if (isLeft) 0f else w,
                if (isTop) 0f else h
            )
            canvas.drawPath(path, paint)

            if (transformCount != null) {
                canvas.restoreToCount(transformCount)
            }
        }

        // The body leaves room for the triangle on its side
        val translateCount = if (isLeft) canvas.save() else null
        // For a left tail the body starts at triangleWidth; its width is w minus triangleWidth
        // either way.
        canvas.translate(
            if (isLeft) triangleWidth.toFloat() else 0f,
            0f
        )
        rect.set(0f, 0f, w - triangleWidth, h)
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)

        if (translateCount != null) {
            canvas.restoreToCount(translateCount)
        }

        canvas.restoreToCount(count)
    }

    override fun getPadding(padding: Rect): Boolean {
        // No padding is reported when all three values are zero. Otherwise, for example,
        // horizontalPadding 8 with triangleWidth 10 on a left tail gives left 18 and right 8.
        return if (triangleWidth == 0 && horizontalPadding == 0 && verticalPadding == 0) {
            false
        } else {
            padding
                .also {
                    it.left = horizontalPadding
                    it.right = horizontalPadding
                    if (isLeft) {
                        it.left += triangleWidth
                    } else {
                        it.right += triangleWidth
                    }

                    it.top = verticalPadding
                    it.bottom = verticalPadding
                }
            true
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSPARENT
}
