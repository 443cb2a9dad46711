/*
 * A GradientDrawable that is set up entirely in its constructor, with colour resources resolved
 * without a theme.
 */
package lib.ui.core.drawable

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat

/**
 * A rounded rectangle filled with [backgroundColor], with a [strokeWidth]-pixel border in
 * [patternColor] when one is given. Colours are resource ids, resolved here.
 */
class BackgroundDrawable(
    resources: Resources,
    @ColorRes backgroundColor: Int,
    @ColorRes patternColor: Int? = null,
    strokeWidth: Float = 0f,
    cornerRadius: Float = 4f * resources.displayMetrics.density,
) : GradientDrawable() {
    init {
        setColor(ResourcesCompat.getColor(resources, backgroundColor, null))
        if (patternColor != null && strokeWidth > 0f) {
            // The width is cut to whole pixels but kept at 1 or more: 0.5 gives 1 and 2.7 gives 2.
            setStroke(strokeWidth.toInt().coerceAtLeast(1), ResourcesCompat.getColor(resources, patternColor, null))
        }
        // The default radius is 4 dp in pixels, which is 8 at density 2.
        this.cornerRadius = cornerRadius
    }
}
