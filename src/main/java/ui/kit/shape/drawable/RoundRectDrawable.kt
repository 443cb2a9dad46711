package ui.kit.shape.drawable

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * A rounded rectangle filled with one colour, with an optional border; the corner radius is in
 * dp, 24 by default (half of a 48dp button's height).
 */
class RoundRectDrawable(
    resources: Resources,
    @ColorRes fillColorRes: Int,
    @ColorRes strokeColorRes: Int = 0,
    strokeWidth: Float = 0f,
    cornerRadius: Float = 24f
) : GradientDrawable() {
    init {
        shape = RECTANGLE
        setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, resources.displayMetrics))
        setColor(ResourcesCompat.getColor(resources, fillColorRes, null))
        if (strokeColorRes != 0) {
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, resources.displayMetrics)
            setStroke(width.toInt().coerceAtLeast(1), ResourcesCompat.getColor(resources, strokeColorRes, null))
        }
    }
}
