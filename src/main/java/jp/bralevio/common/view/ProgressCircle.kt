/*
 * Draws progress as a stroked arc inside the view. The setters store colour, width and progress
 * and then invalidate, and onDraw recomputes the oval from the current size on every draw.
 */
package jp.bralevio.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt

/**
 * A ring drawn clockwise from the top over the part of a full turn given by the progress (0 to 1).
 */
class ProgressCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()
    private var progress = 0f

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setStrokeWidth(widthPx: Int) {
        paint.strokeWidth = widthPx.toFloat()
        invalidate()
    }

    fun setProgress(progress: Float) {
        // Values outside 0 to 1 are clamped, so 1.5 draws a full ring and -1 draws nothing.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the oval, so half its width is kept inside the view.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        // Starts at -90 degrees, the top; a progress of 0.25 sweeps 90 degrees to the right-hand
        // side.
        canvas.drawArc(oval, -90f, 360f * progress, false, paint)
    }
}
