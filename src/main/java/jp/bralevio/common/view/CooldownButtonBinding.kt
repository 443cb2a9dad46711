/*
 * Shows a button for one Cooldown item in a list and mirrors its state. onAttach sets the text,
 * icon, colours and click listener once per inflated view. onBind subscribes to the item's states
 * on the main thread and sends each one to setLoading or setCountdown. A countdown runs a
 * ValueAnimator that fills the progress circle and restores the icon when it ends or is cancelled;
 * currentAnimator holds that one animation so the next state can stop it.
 */
package jp.bralevio.common.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import app.drawable.RippleStateDrawable
import app.support.LayoutIds
import app.support.ViewIds
import app.date.Clock
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CooldownButtonBinding(
    private val text: String,
    private val icon: Drawable,
    @ColorRes private val colorText: Int,
    @ColorRes private val colorBackground: Int,
    @ColorRes private val colorIcon: Int,
    @ColorRes private val colorBorder: Int,
    private val elevation: Float,
    private val onItemClick: (Cooldown) -> Unit
) : BaseItemView<Cooldown>(LayoutIds.COOLDOWN_BUTTON) {

    /**
     * The running countdown animation, or null; setLoading(true) and each new setCountdown stop it
     * before touching the progress circle.
     */
    private var currentAnimator: Animator? = null
    private val itemDisposables = CompositeDisposable()

    /**
     * Replaces the base onAttach, so base hooks such as setUp are not called. Reading
     * containerView inflates the layout into the parent given to attach.
     */
    override fun onAttach() {
        containerView.findViewById<TextView>(ViewIds.TEXT_TITLE).setText(text)
        containerView.findViewById<ImageView>(ViewIds.IMAGE_VIEW).setImageDrawable(icon)

        // The listener reads currentItem at click time, so after a rebind it passes the newly
        // bound Cooldown.
        containerView.onItemClick(onItemClick)

        val progressCircle = containerView.findViewById<ProgressCircle>(ViewIds.PROGRESS_CIRCLE)
        progressCircle.visibility = View.INVISIBLE
        progressCircle.setColor(progressCircle.context.getContextColor(colorText))
        progressCircle.setStrokeWidth(progressCircle.context.dpToPx(elevation + 1))
        containerView.findViewById<ImageView>(ViewIds.IMAGE_VIEW).background =
            RippleStateDrawable(
                resources,
                baseColorId = colorIcon,
                strokeColorId = colorBorder,
                strokeWidthDp = elevation
            )

        containerView.findViewById<View>(ViewIds.BACKGROUND).setBackgroundColor(context.getContextColor(colorBackground))

    }

    override fun accepts(item: Any): Boolean = item is Cooldown

    /**
     * Each bind replaces the previous item's subscription in itemDisposables, which is also
     * cleared when the view is recycled. Enabled can arrive from the cooldown timer off the main
     * thread, so states are observed on the main thread.
     */
    override fun onBind(item: Cooldown) {
        itemDisposables.clear()
        val disposable = item.states
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                when (state) {
                    Cooldown.State.Disabled -> setLoading(false)
                    Cooldown.State.Enabled -> setLoading(true)
                    is Cooldown.State.Cooldown -> setCountdown(item.cooldownStart, state.durationMillis)
                }
            }
        itemDisposables.add(disposable)
    }

    override fun onViewRecycled() {
        // Cleared before the base recycle hooks so no state of the old item reaches the reused
        // view.
        itemDisposables.clear()
        super.onViewRecycled()
    }

    /**
     * true stops the animator and hides the circle; both values set the icon alpha, 1 for true and
     * 0.5 for false.
     */
    private fun setLoading(isEnabled: Boolean) {
        if (isEnabled) {
            // Listeners come off before cancel so onAnimationCancel does not call back into this
            // method.
            currentAnimator?.removeAllListeners()
            currentAnimator?.cancel()
            currentAnimator = null

            containerView.findViewById<ProgressCircle>(ViewIds.PROGRESS_CIRCLE).visibility = View.INVISIBLE
        }
        containerView.findViewById<ImageView>(ViewIds.IMAGE_VIEW).alpha = if (isEnabled) 1f else 0.5f
    }

    private fun setCountdown(startMs: Long, durationMs: Long) {
        // Time left is measured from cooldownStart, so a view bound partway through resumes the
        // countdown: 3000 ms started 1000 ms ago leaves 2000 ms, and a finished cooldown gives 0.
        val millisLeft = (durationMs - (Clock.instance.nowMillis() - startMs)).coerceAtLeast(0L)

        val progressCircle = containerView.findViewById<ProgressCircle>(ViewIds.PROGRESS_CIRCLE)
        progressCircle.visibility = View.VISIBLE
        progressCircle.setProgress(0f)

        val animator =
            ValueAnimator.ofFloat(1f - millisLeft.toFloat() / durationMs.toFloat(), 1f)
        animator.duration = millisLeft
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            containerView.findViewById<ProgressCircle>(ViewIds.PROGRESS_CIRCLE)
                .setProgress(it.animatedValue as Float)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                setLoading(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                setLoading(true)
            }

            override fun onAnimationStart(animation: Animator) {
                setLoading(false)
            }

        })

        // Without this, the old animator's cancel callback would run setLoading(true) and hide the
        // circle made visible above.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        animator.start()
        currentAnimator = animator
    }
}
