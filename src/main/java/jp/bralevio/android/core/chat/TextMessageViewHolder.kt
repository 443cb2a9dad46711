/*
 * Shows the body of a text message. The TextView is restyled only when the own/other or run-start
 * state differs from the last bind, and long presses are reported to onTextLongClick.
 */
package jp.bralevio.android.core.chat

import android.view.View
import android.widget.TextView
import com.jakewharton.rxbinding3.view.longClicks
import jp.bralevio.android.core.R
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader

class TextMessageViewHolder(
    imageLoader: ImageLoader,
    viewConfig: MessageViewConfig,
    view: View,
    isOwnMessage: (Message) -> Boolean,
    onResendClick: (Message) -> Unit,
    private val onTextLongClick: (Message) -> Unit,
    onUserIconClick: (Long) -> Unit
) : ChatMessageViewHolder(imageLoader, viewConfig, view, isOwnMessage, onResendClick, onUserIconClick) {
    /**
     * Remembers the own/other and run-start state last styled, so the text is restyled only when
     * either state changes on rebind.
     */
    private var previousOwn: Boolean? = null
    private var previousRunStart: Boolean? = null
    /**
     * Holds the long-click subscriptions made in bindText; they stay active until onRecycled
     * clears them.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun bindContent(user: User?, message: Message, previous: Message?) {
        val currentOwn = isOwnMessage(message)
        // A message starts a run when there is no previous message or the previous one came from
        // another user.
        val currentRunStart = !(previous != null && previous.userId == message.userId)
        // Both fields start null, so the first bind always styles the text.
        if (previousOwn != currentOwn || previousRunStart != currentRunStart) {
            previousOwn = currentOwn
            previousRunStart = currentRunStart
            viewConfig.styleMessageText(itemView.findViewById(R.id.textMessage), currentOwn, currentRunStart)
        }
        bindText(message)
    }

    private fun bindText(message: Message) {
        itemView.findViewById<TextView>(R.id.textMessage).text = message.text
        disposables.add(itemView.findViewById<android.view.View>(R.id.textMessage).longClicks().subscribe { onTextLongClick(message) })
    }

    override fun onRecycled() {
        super.onRecycled()
        // clear disposes the subscriptions but, unlike dispose, leaves the container usable for
        // the holder's next binds.
        disposables.clear()
    }
}
