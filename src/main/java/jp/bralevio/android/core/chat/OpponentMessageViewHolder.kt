/*
 * Binds rows for messages from other senders. It rejects the current user's messages and applies
 * the mask style to the row's masked-text image, keyed on whether this message starts a run from a
 * new sender.
 */
package jp.bralevio.android.core.chat

import android.view.View
import android.widget.ImageView
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.utils.ImageLoader

/**
 * 相手メッセージViewHolder (自分以外の送信者)
 */
class OpponentMessageViewHolder(imageLoader: ImageLoader, viewConfig: MessageViewConfig,
                                view: View,
                                isOwnMessage: (Message) -> Boolean,
                                onResendClick: (Message) -> Unit,
                                onUserIconClick: (Long) -> Unit)
    : ChatMessageViewHolder(imageLoader, viewConfig, view, isOwnMessage, onResendClick, onUserIconClick) {
    override fun bindContent(user: User?, message: Message, previousMessage: Message?) {
        // error() throws IllegalStateException, so binding one of the user's own messages here
        // fails the bind.
        if (isOwnMessage( message ))
            error("The style here is specific for opponent message")
        
        // マスク表示: 相手(false)、直前のメッセージが別ユーザーかどうか
        viewConfig.applyMaskStyle(itemView.findViewById<ImageView>(ViewIds.imageMaskedText),
            false,
            previousMessage == null || previousMessage.userId != message.userId )
    }
}
