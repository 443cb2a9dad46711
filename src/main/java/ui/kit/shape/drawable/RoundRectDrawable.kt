package ui.kit.shape.drawable

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * A rounded rectangle filled with one colour, with an optional border; the corners are half of a
 * 48dp button's height.
 */
class RoundRectDrawable(
    resources: Resources,
    @ColorRes fillColorRes: Int,
    @ColorRes strokeColorRes: Int = 0,
    strokeWidth: Float = 0f
) : GradientDrawable() {
    init {
        shape = RECTANGLE
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
        setColor(ResourcesCompat.getColor(resources, fillColorRes, null))
        if (strokeColorRes != 0) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, resources.displayMetrics)
            setStroke(width.toInt().coerceAtLeast(1), ResourcesCompat.getColor(resources, strokeColorRes, null))
        }
    }
}
