/*
 * Draws a conference-call message row in one of four states: sending, failed, active call or ended
 * call. bindContent sends the current user's messages through their send status, and sent ones
 * reach the same call-state check that other senders' messages go to directly. Each bind method
 * sets the progress bar, bubble style, click handler, icon and label it needs. Only the
 * active-call state starts the icon animator and wires a tap to onJoinCallClick. onRecycled stops
 * the animator and clears the icon image.
 */
package jp.bralevio.android.core.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import app.date.Clock
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.gone
import jp.bralevio.common.view.ViewUtils.getContextColor as resolveColor
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.getTintedIcon as tintedDrawable
import jp.bralevio.common.view.visible

/**
 * 通話メッセージ
 * - 自分の送信: 送信中/失敗、送信済みは通話中/通話終了
 * - 相手の受信: 通話中/通話終了
 */
class CallMessageViewHolder(imageLoader: ImageLoader, viewConfig: MessageViewConfig,
                            view: View,
                            isOwnMessage: (Message) -> Boolean,
                            onResendClick: (Message) -> Unit,
                            onUserIconClick: (Long) -> Unit,
                            darkTheme: Boolean,
                            private val onJoinCallClick: (Message) -> Unit)
    : ChatMessageViewHolder(imageLoader, viewConfig, view, isOwnMessage, onResendClick, onUserIconClick) {
    
    /**
     * Reads itemView.context on each access. The colour and icon fields below use it during
     * construction, which works because the base holder's constructor, which supplies itemView,
     * runs before these initializers.
     */
    private val context: Context
        get() = itemView.context
    
    @ColorInt
    private val sendingTextColor = resolveColor(context, ColorRes.sendingColor)
    
    @ColorInt
    private val errorTextColor = resolveColor(context, ColorRes.errorColor)
    /**
     * The tint is chosen once from darkTheme when the holder is built, so a holder keeps the tint
     * it was created with.
     */
    private val iconTint = (if (darkTheme) TintRes.darkTint else TintRes.lightTint)
    /**
     * Both icons are built once per holder and reused on every bind; errorIcon also serves the
     * ended-call state.
     */
    private val sendingIcon: Drawable = context.tintedDrawable(iconTint, ColorRes.sendingIconRes )
    private val errorIcon: Drawable = context.tintedDrawable(iconTint, ColorRes.errorIconRes )
    private val sendingProgressbar: ProgressBar = itemView.findViewById(ViewIds.sendingProgressbar)
    private val messageLayout: ConstraintLayout = itemView.findViewById(ViewIds.messageLayout)
    private val mediaIcon: ImageView = itemView.findViewById(ViewIds.mediaIcon)
    private val mediaText: TextView = itemView.findViewById(ViewIds.mediaText)
    /**
     * The animator is tied to mediaIcon and must be stopped when the row leaves the active state
     * or is recycled.
     */
    private val mediaIconAnimator = ShakeAnimator(mediaIcon)
    
    override fun bindContent(user: User?, message: Message, nextMessage: Message?) {
        // Only the current user's messages have a send status to show; messages from others go
        // straight to the call-state check.
        if (isOwnMessage(message)) {
            bindByStatus(message)
        }
        else {
            bindCallState(message)
        }
    }
    
    override fun onRecycled() {
        super.onRecycled()
        imageLoader.clearImage(mediaIcon)
        mediaIconAnimator.stop()
    }
    
    private fun bindByStatus(message: Message) {
        // isSent is checked first, so a message flagged both sent and error shows its call state;
        // a message that is neither shows as sending.
        when {
            message.isSent -> bindCallState(message)
            message.isError -> bindFailed()
            else -> bindSending()
        }
    }
    
    private fun bindFailed() {
        sendingProgressbar.gone()
        messageLayout.run {
            // Passes false here, as the ended-call state does, while the sending and active states
            // pass true.
            viewConfig.applyBubbleStyle(this, isOwn, false)
            findViewById<ConstraintLayout>(ViewIds.messageLayout).setOnClickListener(null)
        }
        
        // 失敗アイコン
        mediaIcon.run {
            visible()
            setImageDrawable(errorIcon)
        }
        
        // 失敗テキスト
        mediaText.run {
            visible()
            setTextColor(errorTextColor)
            text = context.getString(StringRes.failedLabel)
        }
    }
    
    private fun bindSending() {
        sendingProgressbar.visible()
        
        // 本文のスタイルのみ適用し、クリックは無効
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, true)
            setOnClickListener(null)
        }
        
        // アイコンは非表示
        mediaIcon.gone()
        
        // 未送信テキスト
        mediaText.run {
            visible()
            setTextColor(sendingTextColor )
            text = context.getString(StringRes.sendingLabel)
        }
    }
    
    private fun bindCallState(message: Message) {
        // conferenceCall may be null; the `== true` test below treats a null call as not active.
        val call = message.conferenceCall
        // A call is shown as active only while Clock.nowSeconds() is below createdAt + 60, in whatever unit
        // both use. With createdAt 1000, it is active up to 1059 and ended from 1060, even if the
        // call is still flagged active.
        val expiredAt = message.createdAt + 60
        // Both conditions are needed: a call flagged active is still drawn as ended once the time
        // window has passed.
        val isActive = call?.active == true && Clock.nowSeconds() < expiredAt
        if (isActive)
            bindActiveCall(message)
        else
            bindEndedCall()
    }
    
    private fun bindEndedCall() {
        sendingProgressbar.gone()
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, false )
            setOnClickListener( null )
        }
        
        // 通話終了アイコン
        mediaIcon.run {
            visible()
            setImageDrawable( errorIcon )
        }
        // A holder last bound to an active call can be rebound to an ended one, so the animator
        // must be stopped here.
        mediaIconAnimator.stop()
        
        // 通話終了テキスト
        mediaText.run {
            visible()
            setTextColor(errorTextColor)
            text = context.getString(StringRes.endedCallLabel)
        }
    }
    
    private fun bindActiveCall(message: Message) {
        sendingProgressbar.gone()
        
        // タップで通話に参加
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, true)
            // The lambda captures this message, and rebinding replaces it. The other states set
            // the listener to null, so a stale join tap cannot fire.
            setOnClick { onJoinCallClick(message) }
        }
        
        // 通話中アイコン
        mediaIcon.run {
            visible()
            setImageDrawable(sendingIcon)
        }
        // Started only in this state and stopped in bindEndedCall and onRecycled.
        mediaIconAnimator.start()
        
        // 通話中テキスト
        mediaText.run {
            visible()
            setTextColor(sendingTextColor)
            text = context.getString(StringRes.activeCallLabel)
        }
    }
}
