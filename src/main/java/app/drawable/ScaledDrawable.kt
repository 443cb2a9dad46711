/*
 * Wraps another drawable and passes drawing, alpha, color filter, opacity and bounds through
 * unchanged. Only the reported intrinsic size is multiplied by scale, so only layout sees the
 * scaling.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable

class ScaledDrawable(
    private val drawable: Drawable,
    private val scale: Float
) : Drawable() {
    override fun draw(canvas: Canvas) {
        drawable.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return drawable.opacity
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)

        drawable.setBounds(left, top, right, bottom)
    }

    override fun getIntrinsicWidth(): Int {
        // The result is truncated toward zero: 24 px at scale 1.5 reports 36, while a delegate
        // with no intrinsic size (-1) reports -1 times scale, truncated.
        return (drawable.intrinsicWidth * scale).toInt()
    }

    override fun getIntrinsicHeight(): Int {
        return (drawable.intrinsicHeight * scale).toInt()
    }

    private fun createConstantState(): ConstantState? {
        // Without a delegate state there is nothing to clone, so no constant state is offered.
        val delegateState = drawable.constantState
            ?: return null

        return object : ConstantState() {
            override fun getChangingConfigurations(): Int {
                return delegateState.changingConfigurations
            }

            override fun newDrawable(): Drawable {
                // Each copy wraps a fresh delegate from the shared state with the same scale.
                val delegateDrawable = delegateState.newDrawable()

                return ScaledDrawable(delegateDrawable, scale = scale)
            }
        }
    }

    private var cachedConstantState: ConstantState? = null

    override fun getConstantState(): ConstantState? {
        // The state is created once and reused; a null result is not cached and is recomputed on
        // the next call.
        return cachedConstantState
            ?: createConstantState().also { cachedConstantState = it }
    }
}
