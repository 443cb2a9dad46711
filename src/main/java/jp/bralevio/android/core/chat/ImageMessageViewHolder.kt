/*
 * Draws an image message row. For the current user's messages, a sent one looks up the stored file
 * by roomId and message id and shows the picture if it exists, or a missing-image notice if not;
 * error and other statuses show the failed and sending states. Messages from others never show the
 * picture here: they show a removed notice or a tappable icon labelled opened or unopened from
 * attachmentReadCount. onRecycled clears the loaded image and stops the icon animator.
 */
package jp.bralevio.android.core.chat

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.gone
import jp.bralevio.common.view.ViewUtils.getContextColor as resolveColor
import jp.bralevio.common.view.setOnClick
import jp.bralevio.common.view.getTintedIcon as tintedDrawable
import jp.bralevio.common.view.visible

/**
 * 画像メッセージ
 */
class ImageMessageViewHolder(private val fileStore: FileStore,
                             imageLoader: ImageLoader, viewConfig: MessageViewConfig,
                             view: View,
                             isOwnMessage: (Message) -> Boolean,
                             onResendClick: (Message) -> Unit,
                             onUserIconClick: (Long) -> Unit,
                             private val onImageClick: (Message, File?) -> Unit
)
    : ChatMessageViewHolder(imageLoader, viewConfig, view, isOwnMessage, onResendClick, onUserIconClick) {
    
    private val context: Context
        get() = itemView.context
    
    @ColorInt
    private val sendingTextColor = resolveColor(context, ColorRes.sendingColor)
    
    @ColorInt
    private val errorTextColor = resolveColor(context, ColorRes.errorColor)
    private val sendingProgressbar: ProgressBar = itemView.findViewById(ViewIds.sendingProgressbar)
    private val messageLayout: ConstraintLayout = itemView.findViewById(ViewIds.messageLayout)
    private val imageView: ImageView = itemView.findViewById(ViewIds.imageView)
    private val mediaIcon: ImageView = itemView.findViewById(ViewIds.mediaIcon)
    private val mediaText: TextView = itemView.findViewById(ViewIds.mediaText)
    private val mediaIconAnimator = ShakeAnimator(mediaIcon)
    
    /**
     * previousMessage is not used by this holder.
     */
    override fun bindContent(user: User?, message: Message, previousMessage: Message?) {
        if (isOwnMessage(message)) {
            bindByStatus(message)
        }
        else {
            bindByText(message)
        }
    }
    
    override fun onRecycled() {
        super.onRecycled()
        imageLoader.clearImage(imageView)
        mediaIconAnimator.stop()
    }
    
    /**
     * The progress bar and image view are hidden up front for both branches, since a recycled
     * holder may have shown either.
     */
    private fun bindByText(message: Message) {
        sendingProgressbar.gone()
        imageView.gone()
        
        // This is an exact match on the literal "[removed]". Any other text, including an empty
        // one, falls through to bindText.
        if (message.text == "[removed]")
            bindRemoved()
        else
            bindText(message)
    }
    
    private fun bindText(message: Message) {
        messageLayout.run {
            // タップで画像を開く（ファイルなし）
            viewConfig.applyBubbleStyle(this, isOwn, true )
            // No file is passed on this path, so onImageClick must accept a null file.
            setOnClick { onImageClick(message, null ) }
        }
        
        mediaIcon.run {
            visible()
            setImageResource( viewConfig.textIconRes() )
        }
        // Started for the opened and unopened label; bindRemoved and onRecycled stop it.
        mediaIconAnimator.start()
        
        // 未開封/開封済テキスト
        mediaText.run {
            visible()
            setTextColor(sendingTextColor )
            
            // 既読数が1以上なら「開封済」を表示
            text = context.getString(if (message.attachmentReadCount > 0) StringRes.attachmentReadLabel else StringRes.attachmentUnreadLabel)
        }
    }
    
    private fun bindRemoved() {
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, false )
            setOnClickListener( null )
        }
        
        // 削除アイコン
        mediaIcon.run {
            visible()
            setImageResource( this@ImageMessageViewHolder.viewConfig.removedIconRes() )
        }
        mediaIconAnimator.stop()
        
        // 削除済テキスト
        mediaText.run {
            visible()
            setTextColor(errorTextColor)
            text = context.getString(StringRes.removedLabel)
        }
    }
    
    private fun bindByStatus(message: Message) {
        when {
            message.isSent -> {
                // 画像があれば画像を、無い場合はエラー表示
                val imageFile = fileStore.getMessageImageFile(message.roomId, message.id)
                // A sent message whose stored file is gone, for example one deleted from storage,
                // shows the missing-image state instead of an empty image.
                if (imageFile.exists()) bindImage(message, imageFile) else bindMissingImage()
            }
            // isSent is checked first, so a message flagged both sent and error still tries to
            // show its image.
            message.isError -> bindFailed()
            else -> bindSending()
        }
    }
    
    private fun bindSending() {
        sendingProgressbar.visible()
        
        // 画像は非表示、クリックは無効
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, true )
            setOnClickListener( null )
        }
        // Hidden because a recycled holder may have been showing a loaded image.
        imageView.gone()
        
        // アイコンは非表示
        mediaIcon.gone()
        
        // 未送信テキスト
        mediaText.run {
            visible()
            setTextColor(sendingTextColor )
            text = context.getString(StringRes.sendingLabel)
        }
    }
    
    private fun bindFailed() {
        sendingProgressbar.gone()
        
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, true )
            setOnClickListener(null)
        }
        imageView.gone()
        mediaIcon.run {
            visible()
            // The tinted placeholder drawable is built anew on each call to this method.
            setImageDrawable(context.tintedDrawable(TintRes.placeholderTint, ColorRes.placeholderIconRes ))
        }
        mediaText.run {
            visible()
            setTextColor(sendingTextColor )
            text = context.getString(StringRes.errorLabel)
        }
    }
    
    private fun bindMissingImage() {
        sendingProgressbar.gone()
        
        messageLayout.run {
            viewConfig.applyBubbleStyle(this, isOwn, false )
            setOnClickListener( null )
        }
        imageView.gone()
        mediaIcon.run {
            visible()
            setImageResource( viewConfig.missingIconRes() )
        }
        mediaText.run {
            visible()
            setTextColor(errorTextColor)
            text = context.getString(StringRes.missingLabel)
        }
    }
    
    private fun bindImage(message: Message, file: File) {
        sendingProgressbar.gone()
        imageView.visible()
        
        // Loads the file into imageView sized by viewConfig.bubbleWidth; onRecycled releases it
        // through clearImage.
        imageLoader.loadRoundImageFromFile(file, 0, viewConfig.bubbleWidth(imageView.resources), view = imageView)
        messageLayout.run {
            // Removes the bubble background while the image is shown; every other state in this
            // holder calls applyBubbleStyle on messageLayout instead.
            background = null
            // Unlike the received-message path, this tap passes the actual stored file.
            setOnClick { onImageClick(message, file) }
        }
        mediaIcon.gone()
        // Icon and label are hidden so the image alone fills the row.
        mediaText.gone()
    }
}
