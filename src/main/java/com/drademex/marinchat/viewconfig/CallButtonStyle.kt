/*
 * Styles the call UI. A tap ripple and a pulsing call background are both drawn in
 * my_call_match_ripple, and the call button gets a calling icon with white icon and text. Each
 * apply method replaces the whole background of the view it is given.
 */
package com.drademex.marinchat.viewconfig

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import com.google.android.material.button.MaterialButton
import com.drademex.marinchat.R
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.call.CircleRippleDrawable
import jp.bralevio.android.core.moderation.CallViewHelper
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.getViewColor as getColor
import jp.bralevio.common.drawable.MultipleRippleDrawable as PulseDrawable

/**
 * The call buttons style.
 */
class CallButtonStyle : CallViewHelper("circle_image_loader", "call_circle_image_loader") {

    override fun applyRipple(view: View) {
        val callRipple = CircleRippleDrawable().apply {
            // The color is resolved through the view, so it comes from that view's context and
            // theme.
            setColor(view.getColor(R.color.my_call_match_ripple))
        }
        view.background = callRipple
    }

    override fun applyCallBackground(view: View) {
        val callRipple = PulseDrawable().apply {
            setColor(view.getColor(R.color.my_call_match_ripple))
            // 3 seconds is converted to 3000 milliseconds.
            setDuration(TimeUnit.SECONDS.toMillis(3))
            // 32 dp is converted to pixels for the view's screen density.
            setRadius(view.dpToPx(32f))
            setStrokeWidth(4)
            setElevation(4.5f)
        }
        view.background = callRipple
    }

    /**
     * The expression body returns whatever `with` returns, which is the Unit from setTextColor.
     */
    override fun styleButton(button: MaterialButton) = with(button) {
        setIconResource(R.drawable.my_ic_calling)
        iconTint = ColorStateList.valueOf(Color.WHITE)
        setTextColor(Color.WHITE)
    }
}
