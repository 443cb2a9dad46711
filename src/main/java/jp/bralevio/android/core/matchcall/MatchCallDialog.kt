/*
 * Builds the non-cancelable incoming match-call dialog and runs its per-second countdown.
 * createDialog wires the buttons and starts the timer, and tapping the counter button calls
 * markAccepted, which restarts the countdown silently and swaps the message and labels. Whenever
 * the countdown completes, accepted or not, onCancel runs, and dismissing the dialog disposes the
 * timer. The accepted flag and the view holder are shared by the click handlers and the timer
 * callbacks.
 */
package jp.bralevio.android.core.matchcall

import android.app.Dialog
import android.content.Context
import android.view.View
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.common.ActionDialog as CallDialogViewHolder
import jp.bralevio.android.core.common.MatchDialogContent
import jp.bralevio.android.core.moderation.ButtonStyler as CommonViewConfig
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.DialogFactory
import jp.bralevio.common.view.ViewUtils

class MatchCallDialog(
    private val context: Context,
    private val commonViewConfig: CommonViewConfig,
    featureConfig: FeatureConfig,
    imageLoader: ImageLoader,
    private val user: User,
    private val durationSeconds: Long,
    private val onAccept: () -> Unit,
    private val onCancel: () -> Unit
) : DialogFactory() {
    private val contentView = MatchDialogContent(
        context = context,
        imageLoader = imageLoader,
        featureConfig = featureConfig
    )
    private var viewHolder: CallDialogViewHolder? = null
    private var acceptTimer: Disposable? = null
    private var accepted = false

    init {
        contentView.setUser(user)
        contentView.setMessage(context.getString(StringRes.accept_dialog_message_talk))
    }

    private fun markAccepted() {
        accepted = true
        startCountdown()
        contentView.setMessage(context.getString(StringRes.accept_dialog_message_accepted, user.nickname.orEmpty()))
        viewHolder?.let {
            it.counterButton().setText("")
            it.acceptButton().setText(StringRes.accept_dialog_button_accepted)
            it.hintView().setVisibility(View.VISIBLE)
        }
    }

    // Counts down once per second and calls onCancel when the time is up.
    private fun startCountdown() {
        // Disposes any running timer first, so a restart from markAccepted never leaves two
        // countdowns that both call onCancel.
        cancelTimer()
        updateAcceptButtonCounter(durationSeconds)
        // Ticks after 1 s and then every second, for durationSeconds emissions: with 3 the counter
        // shows 3, then 2, 1 and 0, and completion calls onCancel. A duration of 0 completes
        // without a tick.
        acceptTimer = Observable
            .interval(1, 1, TimeUnit.SECONDS)
            .take(durationSeconds)
            .map { (durationSeconds - 1 - it).coerceAtLeast(0) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateAcceptButtonCounter(it)
            }, {}, {
                onCancel.invoke()
            })
    }

    private fun cancelTimer() {
        acceptTimer?.dispose()
        acceptTimer = null
    }

    private fun updateAcceptButtonCounter(second: Long) {
        // Once the call is accepted, tick values are no longer shown, but the restarted countdown
        // still ends in onCancel.
        if (!accepted) {
            viewHolder?.counterButton()?.setText(context.getString(StringRes.accept_dialog_countdown, second))
        }
    }

    override fun createDialog(): Dialog {
        // Resets the flag so each newly created dialog starts unaccepted, while contentView is
        // reused across dialogs.
        accepted = false
        val dialog = Dialog(context)
        dialog.setCancelable(false)
        // Stops the countdown so that onCancel does not fire after the dialog is gone.
        dialog.setOnDismissListener {
            cancelTimer()
        }
        val holder = CallDialogViewHolder(dialog, commonViewConfig, contentView.createView())
        viewHolder = holder

        holder.title().setText(StringRes.accept_dialog_title)
        holder.counterButton().let {
            it.visibility = View.VISIBLE
            ViewUtils.setOnClickAction(it) {
                // Guards against repeated taps, so onAccept runs at most once until the next
                // createDialog.
                if (!accepted) {
                    markAccepted()
                    onAccept.invoke()
                }
            }
        }
        holder.declineButton().setVisibility(View.GONE)
        holder.extraButton().setVisibility(View.GONE)
        holder.acceptButton().let {
            it.visibility = View.VISIBLE
            it.setText(StringRes.accept_dialog_button_cancel)
            // This button keeps calling onCancel even after markAccepted relabels it.
            ViewUtils.setOnClickAction(it, onCancel)
        }

        startCountdown()

        return dialog
    }
}
