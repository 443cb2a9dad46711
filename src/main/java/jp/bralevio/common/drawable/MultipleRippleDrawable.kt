/*
 * Draws a filled circle of radius px at the centre of the bounds. While the animator runs, it also
 * draws three rings that grow from that circle out to half the bounds' shorter side, fading as
 * they go. The animator's update listener writes phase and invalidates, and draw reads phase, so
 * every frame follows the animator. setAnimating starts or cancels the animator, and draw checks
 * isStarted to decide whether any ring appears at all.
 */
package jp.bralevio.common.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * A filled circle of the given radius with rings that grow from it to the edge of the bounds and
 * fade, one cycle per duration, while animating is on.
 */
class MultipleRippleDrawable : Drawable() {

    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var radius = 0
    private var phase = 0f
    /**
     * Runs from 0 to 1 at a steady rate and restarts without end; one pass is one full ring cycle,
     * and setDuration changes its length.
     */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidateSelf()
        }
    }

    fun setColor(color: Int) {
        fill.color = color
        ring.color = color
        invalidateSelf()
    }

    fun setDuration(durationMillis: Long) {
        animator.duration = durationMillis
    }

    fun setRadius(radiusPx: Int) {
        radius = radiusPx
        invalidateSelf()
    }

    fun setStrokeWidth(widthPx: Int) {
        ring.strokeWidth = widthPx.toFloat()
    }

    /**
     * The shadow takes the fill colour at the moment of this call, so a later setColor leaves the
     * shadow in the earlier colour.
     */
    fun setElevation(elevation: Float) {
        fill.setShadowLayer(elevation, 0f, elevation / 2, fill.color)
    }

    fun setAnimating(animating: Boolean) {
        // Starts only when not already started, because calling start on a running ValueAnimator
        // restarts it and would snap the rings back to zero.
        if (animating && !animator.isStarted) animator.start()
        if (!animating) {
            animator.cancel()
            phase = 0f
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        val maxRadius = minOf(bounds.width(), bounds.height()) / 2f
        if (animator.isStarted) {
            // Three rings a third of a cycle apart, each fading as it grows.
            for (i in 0 until RINGS) {
                // Example: with phase 0.5 and i 1, t is 0.833 and alpha is 42; with radius 20 in
                // 100-px bounds, maxRadius is 50 and the ring is drawn at 20 + 30 × 0.833, about
                // 45.
                val t = (phase + i.toFloat() / RINGS) % 1f
                ring.alpha = ((1f - t) * 255).toInt()
                canvas.drawCircle(cx, cy, radius + (maxRadius - radius) * t, ring)
            }
        }
        canvas.drawCircle(cx, cy, radius.toFloat(), fill)
    }

    override fun setAlpha(alpha: Int) {
        fill.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fill.colorFilter = colorFilter
        ring.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val RINGS = 3
    }
}
