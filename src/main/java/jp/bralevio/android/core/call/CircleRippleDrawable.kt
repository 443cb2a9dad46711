/*
 * Draws two concentric anti-aliased filled circles centered in the bounds. The outer circle has a
 * radius of half the width and the inner one 90% of that, so the overlap makes the center denser.
 */
package jp.bralevio.android.core.call

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CircleRippleDrawable : Drawable() {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var color: Int = Color.argb(26, 255, 1, 1)

    fun setColor(color: Int) {
        this.color = color
    }

    override fun draw(canvas: Canvas) {
        val radius = bounds.width() / 2f
        val cx = bounds.left + bounds.width() / 2f
        val cy = bounds.top + bounds.height() / 2f

        paint.color = color
        // Alpha 50 is set on every draw, replacing both the color's own alpha and any value set
        // through setAlpha.
        paint.alpha = 50

        canvas.drawCircle(cx, cy, radius, paint)
        canvas.drawCircle(cx, cy, radius * 0.9f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * The circles are drawn translucent and leave the corners clear.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
