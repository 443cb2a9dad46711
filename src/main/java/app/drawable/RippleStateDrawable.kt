/*
 * Builds a state-list background of rounded, optionally stroked shapes from colors given directly
 * or resolved from resource ids. The init block adds states in match order: first an
 * enabled-and-activated variant when either of its colors is set, then plain enabled, then a
 * wildcard for everything else with half-alpha defaults. addColoredState gives each enabled
 * variant a pressed look, as a ripple on Lollipop and newer or as a darkened shape on older
 * platforms.
 */
package app.drawable

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.StateSet
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.graphics.ColorUtils
import jp.bralevio.common.view.ViewUtils

class RippleStateDrawable(
    @ColorInt private val baseColor: Int,
    @ColorInt private val strokeColor: Int? = null,
    @ColorInt private val fillColor: Int? = null,
    @ColorInt private val rippleColor: Int? = null,
    @ColorInt private val pressedFillColor: Int? = null,
    @ColorInt private val pressedStrokeColor: Int? = null,
    private val strokeWidth: Int? = null,
    private val cornerRadius: Int? = null
) : StateListDrawable() {
    /**
     * Resolves each resource id and dp size through ViewUtils, leaves absent ones null, and
     * delegates to the primary constructor.
     */
    constructor(
        resources: Resources,
        @ColorRes baseColorId: Int,
        @ColorRes strokeColorId: Int? = null,
        @ColorRes fillColorId: Int? = null,
        @ColorRes rippleColorId: Int? = null,
        @ColorRes pressedFillColorId: Int? = null,
        @ColorRes pressedStrokeColorId: Int? = null,
        strokeWidthDp: Float? = null,
        cornerRadiusDp: Float? = null
    ) : this(
        ViewUtils.getResourcesColor(resources, baseColorId),
        strokeColorId?.let { ViewUtils.getResourcesColor(resources, it) },
        fillColorId?.let { ViewUtils.getResourcesColor(resources, it) },
        rippleColorId?.let { ViewUtils.getResourcesColor(resources, it) },
        pressedFillColorId?.let { ViewUtils.getResourcesColor(resources, it) },
        pressedStrokeColorId?.let { ViewUtils.getResourcesColor(resources, it) },
        strokeWidthDp?.let { ViewUtils.dpToPx(resources, it) },
        cornerRadiusDp?.let { ViewUtils.dpToPx(resources, it) }
    )

    init {
        // This must be added before the plain enabled state, because StateListDrawable uses the
        // first added state set that matches.
        if (pressedFillColor != null || pressedStrokeColor != null) {
            addColoredState(
                intArrayOf(android.R.attr.state_enabled, android.R.attr.state_activated),
                pressedFillColor ?: baseColor,
                pressedStrokeColor ?: strokeColor
            )
        }
        addColoredState(intArrayOf(android.R.attr.state_enabled), baseColor, strokeColor)
        // Any other state (e.g. disabled) falls back to faded colors unless given explicitly
        addState(
            StateSet.WILD_CARD,
            createShape(
                fillColor ?: ViewUtils.withHalfAlpha(baseColor),
                rippleColor ?: strokeColor?.let { ViewUtils.withHalfAlpha(it) }
            )
        )
    }

    private fun addColoredState(
        states: IntArray,
        @ColorInt fillColor: Int,
        @ColorInt strokeColor: Int?
    ) {
        val drawable = createShape(fillColor, strokeColor)
        // Fill color darkened by 20% towards black
        val rippleColor = ColorUtils.blendARGB(fillColor, Color.BLACK, 0.2f)
        // With a null mask, the ripple is masked against the shape drawn as its content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            addState(
                states,
                RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, null)
            )
        } else {
            // Without ripples, show the darkened shape while pressed
            addState(states + android.R.attr.state_pressed, createShape(rippleColor, strokeColor))
            // It is added after the pressed variant so that a pressed state matches the darkened
            // shape first.
            addState(states, drawable)
        }
    }

    private fun createShape(@ColorInt fillColor: Int, @ColorInt strokeColor: Int?): GradientDrawable {
        return GradientDrawable().also {
            // A missing radius becomes Int.MAX_VALUE, which GradientDrawable clamps to half the
            // shorter side, giving a pill shape.
            it.cornerRadius = (cornerRadius ?: Int.MAX_VALUE).toFloat()
            it.setColor(fillColor)
            // A stroke is drawn only when there is a positive width and a color; otherwise the
            // shape is fill only.
            if (strokeWidth != null && strokeWidth > 0 && strokeColor != null) {
                it.setStroke(strokeWidth, strokeColor)
            }
        }
    }
}
