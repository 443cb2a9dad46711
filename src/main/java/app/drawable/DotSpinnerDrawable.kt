/*
 * Draws a spinner of concentric circles that keep growing from radius toward radius times scale
 * while fading out. A linear 0-to-1 animator that restarts forever drives it, and each frame
 * invalidates the drawable. Setting isAnimating starts or ends the animator, and draw reads its
 * current value to give each dot a phase offset by 1/count. The setters check their ranges and
 * reset the number of visible dots, so the dots reappear one at a time.
 */
package app.drawable

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.annotation.Px
import kotlin.properties.Delegates
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class DotSpinnerDrawable : Drawable() {
    /**
     * Dots currently shown: draw raises it by at most one per frame up to count, and changes to
     * count or isAnimating reset it to zero.
     */
    private var drawnCount = 0

    private val paint = Paint()
        .apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    private val interpolator = AccelerateDecelerateInterpolator()
    private val animator = ValueAnimator.ofFloat(0f, 1f)
        .apply {
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { invalidateSelf() }
        }

    @get:Px
    var radius: Int by object : ObservableProperty<Int>(0) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Int,
            newValue: Int
        ) {
            // The check runs after the value is stored; a negative radius makes the setter throw
            // IllegalStateException.
            check(newValue >= 0)
        }
    }

    var count: Int by object : ObservableProperty<Int>(1) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            drawnCount = 0

            // At least one dot is required, which also keeps the divisions by count in draw away
            // from zero.
            check(newValue >= 1)
        }
    }

    var scale: Float by object : ObservableProperty<Float>(1f) {
        override fun afterChange(property: KProperty<*>, oldValue: Float, newValue: Float) {
            check(newValue >= 1f)
        }
    }

    @get:ColorInt
    var bgColor: Int by Delegates.observable(0) { _, _, _ ->
        invalidateSelf()
    }

    @get:ColorInt
    var fgColor: Int by Delegates.observable(0) { _, _, _ ->
        invalidateSelf()
    }

    var durationMillis: Long by Delegates.observable(animator.duration) { _, _, next ->
        animator.duration = next
    }

    var isAnimating: Boolean by Delegates.observable(false) { _, prev, next ->
        if (next != prev) {
            drawnCount = 0
            if (next) {
                animator.start()
            } else {
                animator.end()
            }
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawColor(bgColor)

        if (!isAnimating) return

        val centerX = bounds.left + bounds.width() / 2f
        val centerY = bounds.top + bounds.height() / 2f

        val anim = animator.animatedValue as Float

        // Dots start one by one as the animation passes each dot's offset
        if (drawnCount < count) {
            val threshold = drawnCount.toFloat() / count
            if (anim > threshold) {
                drawnCount++
            }
        }

        paint.color = fgColor

        // Each phase is the progress shifted back by index/count and wrapped into 0..1. For
        // example, with count 3 at progress 0.2, dot 1 gets 0.2 - 0.333 + 1 = 0.867, so it is
        // drawn large and nearly faded.
        repeat(drawnCount) { index ->
            val v = (anim - index.toFloat() / count).let { value ->
                if (value < 0) value + 1 else value
            }
            val dotScaleFactor = interpolator.getInterpolation(v) * (scale - 1f) + 1f
            val r = radius * dotScaleFactor
            // Opacity falls linearly with the phase, from 255 at phase 0 toward 0 at phase 1.
            paint.alpha = (255 * (1f - v)).toInt()
            canvas.drawCircle(centerX, centerY, r, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() =
        if (Color.alpha(bgColor) == 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
}
