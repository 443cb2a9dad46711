/*
 * Sets up the icons, tints and backgrounds of call-screen buttons and offers empty hooks for
 * subclasses to fill in. Accept buttons go through applyIconStyle, which pads them, puts a ripple
 * behind them and tints the icon white. Hangup and mute buttons go through applyStateIcons, which
 * swaps icons on the activated state, and BGM and speaker buttons get color-state tints instead.
 * The setup* names are final and forward to the open methods, so a subclass changes behavior by
 * overriding those.
 */
package jp.bralevio.android.core.moderation

import android.graphics.drawable.StateListDrawable
import android.util.StateSet
import android.view.View
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.common.drawable.MultipleRippleDrawable
import app.drawable.RippleStateDrawable
import jp.bralevio.common.view.createColorStateList
import jp.bralevio.common.view.dpToPx
import jp.bralevio.common.view.getContextColor
import jp.bralevio.common.view.getTintedIcon
import jp.bralevio.common.view.withAlpha as withHalfAlpha

open class CallViewHelper {

    constructor(imageLoaderComponentName: String, callPlaceholderImageLoaderComponentName: String) {
        // Only the placeholder name is kept, and colorScheme and activity both return it.
        this.callPlaceholderName = callPlaceholderImageLoaderComponentName
    }

    val callPlaceholderName: String

    // 通話受諾ボタンを初期化します。
    open fun initCallAcceptButton(button: ImageView, reverse: Boolean = false) {
        // reverse selects the video icon, otherwise the voice icon; either is drawn over a
        // call_action_accept ripple.
        applyIconStyle(button, if (reverse) TintRes.call_video_on_24dp else TintRes.call_voice_on_24dp, ColorRes.call_action_accept)
    }

    // 通話状態に応じてBGMボタンの色を設定します。
    open fun initCallBgmButton(button: ImageView, enabled: Boolean = false) {
        // Enabled makes call_state_bgm_on the active color and disabled makes it
        // call_state_inactive, while both keep call_state_bgm_off as the inactive color; the
        // active color is passed twice below, once through withHalfAlpha.
        val (activeRes, inactiveRes) = if (enabled) {
            ColorRes.call_state_bgm_on to ColorRes.call_state_bgm_off
        } else {
            ColorRes.call_state_inactive to ColorRes.call_state_bgm_off
        }
        val context = button.context
        button.imageTintList = createColorStateList(
            withHalfAlpha(context.getContextColor(activeRes)),
            context.getContextColor(activeRes),
            context.getContextColor(inactiveRes),
        )
    }

    // 通話終了ボタンを初期化します。
    open fun initCallHangupButton(button: ImageView) {
        applyStateIcons(button, TintRes.call_hangup_off_24dp, TintRes.call_hangup_on_24dp)
    }

    // 通話中のスピーカーボタンを初期化します。
    open fun initCallSpeakerButton(button: ImageView) {
        val context = button.context
        button.imageTintList = createColorStateList(
            context.getContextColor(ColorRes.call_state_inactive),
            activatedColor = context.getContextColor(ColorRes.call_state_bgm_off)
        )
    }

    // 通話中のミュートボタンを初期化します。
    open fun initCallMuteButton(button: ImageView) {
        applyStateIcons(button, TintRes.call_mute_off_24dp, TintRes.call_mute_on_24dp)
    }

    // 背景のリップルのアクティブ状態を切り替えます。
    open fun setRippleActive(view: View, active: Boolean) {
        (view.background as MultipleRippleDrawable).setAnimating(active)
    }

    // 既定では何もしません。
    open fun onAttached(view: View) {
    }

    // 既定では何もしません。
    open fun onDetached(view: View) {
    }

    // 既定では何もしません。
    open fun onButtonBound(button: MaterialButton) {
    }

    // The names subclasses and callers use for the hooks above: the ripple behind a voice call,
    // the pulsing background while a call waits, and the call button.
    open fun applyRipple(view: View) = onAttached(view)
    /**
     * By default applyRipple and applyCallBackground both end in onAttached, so overriding
     * onAttached alone affects voice and waiting ripples alike; override one of these two to treat
     * them differently.
     */
    open fun applyCallBackground(view: View) = onAttached(view)
    open fun styleButton(button: MaterialButton) = onButtonBound(button)
    fun setupRipple(view: View) = applyRipple(view)
    fun setupVoiceCallRipple(view: View) = applyRipple(view)
    fun setupCallWaitingRipple(view: View) = applyCallBackground(view)
    fun setupWaitingRipple(view: View) = applyCallBackground(view)
    fun setupVoiceRipple(view: View) = applyRipple(view)
    fun setupAcceptButton(button: ImageView) = initCallAcceptButton(button)
    /**
     * Forwards to setRippleActive, whose cast needs the view background to be a
     * MultipleRippleDrawable; any other type throws ClassCastException, and a null background
     * throws too.
     */
    fun setRippleAnimating(view: View, active: Boolean) = setRippleActive(view, active)
    fun setupMatchCallButton(button: MaterialButton) = styleButton(button)
    fun setupMicButton(button: ImageView) = initCallMuteButton(button)
    fun setupSpeakerButton(button: ImageView) = initCallSpeakerButton(button)
    fun setupBgmButton(button: ImageView) = initCallBgmButton(button)
    val colorScheme: String get() = callPlaceholderName
    val activity: String get() = callPlaceholderName

    private fun applyIconStyle(button: ImageView, iconRes: Int, colorRes: Int) {
        val padding = button.run {
            // 12dp is converted to pixels for the view's density and applied to all four sides.
            dpToPx(12.0f)
        }
        button.setPadding(padding, padding, padding, padding)
        button.background = button.run {
            RippleStateDrawable(resources, colorRes)
        }
        val context = button.context
        button.setImageDrawable(context.getTintedIcon(iconRes, ColorRes.white))
    }

    private fun applyStateIcons(button: ImageView, off: Int, on: Int) {
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val context = button.context
        val stateList = StateListDrawable().apply {
            // StateListDrawable uses the first entry whose states match, so the activated entry
            // has to be added before the WILD_CARD entry, which matches every state.
            addState(
                intArrayOf(android.R.attr.state_activated),
                context.getTintedIcon(on)
            )
            addState(
                StateSet.WILD_CARD,
                context.getTintedIcon(off)
            )
        }
        button.setImageDrawable(stateList)
    }
}
