/*
 * Loops a shake animation, inflated from an animator resource, on one view until it is stopped.
 * start() resets the view's rotation and alpha, adds a listener that restarts the animator
 * whenever it ends, and then starts it. stop() drops the listeners, cancels the animator and
 * resets the view.
 */
package jp.bralevio.android.core.chat

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.view.View
import jp.bralevio.android.core.R

internal class ShakeAnimator(private val targetView: View) {

    private val animator: Animator = AnimatorInflater.loadAnimator(targetView.context, R.animator.core_shake_shake)

    fun start() {
        targetView.apply {
            rotation = 0f
            alpha = 1f
        }
        animator.apply {
            // Restart when finished so the shake loops until stop() is called
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator.start()
                }
            })
            setTarget(targetView)
            start()
        }
    }

    fun stop() {
        animator.apply {
            // This must come before cancel(), because cancelling also dispatches onAnimationEnd,
            // and the restart listener would then loop again.
            removeAllListeners()
            cancel()
        }
        targetView.apply {
            rotation = 0f
            alpha = 1f
        }
    }
}
