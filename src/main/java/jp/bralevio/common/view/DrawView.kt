/*
 * Keeps each finger stroke as a Path in a list: a path is added on touch down and the last one is
 * extended on move and up. undo drops the last path and clear drops them all. Every path is drawn
 * with one shared paint, so setStroke restyles earlier strokes as well. drawStrokes lets the same
 * paths be drawn onto another canvas.
 */
package jp.bralevio.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt

/**
 * Free-hand strokes drawn with a finger while enabled; each touch from down to up is one stroke.
 */
class DrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val strokes = mutableListOf<Path>()

    val hasStrokes: Boolean
        get() = strokes.isNotEmpty()

    fun setStroke(width: Float, @ColorInt color: Int) {
        paint.strokeWidth = width
        paint.color = color
        invalidate()
    }

    fun undo() {
        strokes.removeLastOrNull()
        invalidate()
    }

    fun clear() {
        strokes.clear()
        invalidate()
    }

    /** Draws the strokes in this view's coordinates onto [canvas]. */
    fun drawStrokes(canvas: Canvas) {
        strokes.forEach { canvas.drawPath(it, paint) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view returns false, leaving the touch to its parent.
        if (!isEnabled) return false
        // Only the raw action is compared, so any other action, including a second pointer's,
        // returns false and changes nothing.
        when (event.action) {
            // Returning true for the down event is what keeps the later move and up events coming
            // to this view.
            MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) })
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.lastOrNull()?.lineTo(event.x, event.y)
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) = drawStrokes(canvas)
}
