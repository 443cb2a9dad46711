/*
 * Backs a chat RecyclerView with its own copy of the message list, picking a view holder kind for
 * each message and wiring that holder's callbacks to the presenter, file store and profile click
 * handler. getItemViewType maps each message to an integer code. onCreateViewHolder inflates a
 * layout for that code, and for the shared chat message layout it inflates one ViewStub to choose
 * the content area. onBindViewHolder passes the opponent user and the following message to chat
 * holders. The user given to updateMessages decides which messages count as own, and turning on
 * isMaskEnabled sends the opponent's non-screenshot messages to the masked layout.
 */
package jp.bralevio.android.core.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.store.FileStore
import jp.bralevio.android.core.utils.ImageLoader
import kotlin.properties.Delegates

class MessageAdapter(
    private val presenter: ChatMessageActions,
    private val fileStore: FileStore,
    private val imageLoader: ImageLoader,
    private val viewConfig: MessageViewConfig,
    private val onProfileIconClick: (userId: Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Owned by the adapter; updateMessages copies into it rather than keeping the caller's list.
     */
    private val messages: MutableList<Message> = mutableListOf()
    private var opponentUser: User? = null
    /**
     * Any real change redraws every row, because the view type of the opponent's messages depends
     * on this flag.
     */
    var isMaskEnabled: Boolean by Delegates.observable(false) { _, old, new ->
        if (old != new) {
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(
        position: Int
    ): Int {
        val item = messages[position]
        // Order matters: masking is checked first, so a masked opponent video call gets 5, not 6;
        // next, a conference call of type "vdo" gets 6 whatever the message type. The codes are 0
        // screenshot log, 1 text, 2 call, 3 image, 4 any other type, 5 masked and 6 video call.
        return when {
            isMaskedScreenshot(item) -> 5
            item.conferenceCall?.callType == "vdo" -> 6
            item.type == Message.Type.SCREENSHOT -> 0
            item.type === Message.Type.TEXT -> 1
            item.type === Message.Type.IMAGE -> 3
            item.type === Message.Type.CALL -> 2
            else -> 4
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun updateMessages(
        user: User?,
        messages: List<Message>
    ) {
        // The user must be set along with the list, since isOwnMessage and masking compare against
        // it on every view type lookup and bind.
        opponentUser = user
        this.messages.clear()
        this.messages.addAll(messages)
        // Redraws every row instead of notifying individual changes.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        // Null for the last message; chat holders receive it together with the current one.
        val nextMessage = messages.getOrNull(position + 1)
        // Any holder that is neither a chat nor a log holder is cast to StatusViewHolder, which
        // onCreateViewHolder builds for code 4.
        when (holder) {
            is ChatMessageViewHolder ->
                holder.bind(opponentUser, message, nextMessage)
            is MessageLogViewHolder ->
                holder.bind(message, opponentUser?.id)
            else ->
                (holder as StatusViewHolder).bind()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = parent.context.let { context ->
        when (viewType) {
            // Screenshot messages use the log layout and MessageLogViewHolder.
            0 ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_log, parent, false)
                    .let { MessageLogViewHolder(it) }
            // Codes 1, 2, 3, 5 and 6 share item_chat_message and differ only in which stub is
            // inflated before the holder is built.
            1 ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_message, parent, false)
                    .also { it.findViewById<ViewStub>(ViewIds.textStub).inflate() }
                    .let {
                        // The copy callback uses text!!, so it throws if a text message has null
                        // text.
                        TextMessageViewHolder(
                            imageLoader,
                            viewConfig,
                            it,
                            ::isOwnMessage,
                            { presenter.resend(it) },
                            { presenter.copyText(it.text!!) },
                            { onProfileIconClick(it) }
                        )
                    }
            3 ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_message, parent, false)
                    .also { it.findViewById<ViewStub>(ViewIds.mediaStub).inflate() }
                    .let {
                        // The save callback captures the parent's context and passes it to
                        // presenter.saveAttachment along with the message and file.
                        ImageMessageViewHolder(
                            fileStore,
                            imageLoader,
                            viewConfig,
                            it,
                            ::isOwnMessage,
                            { presenter.resend(it) },
                            { onProfileIconClick(it) },
                            { message, file -> presenter.saveAttachment(context, message, file) }
                        )
                    }
            2, 6 ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_message, parent, false)
                    .also { it.findViewById<ViewStub>(ViewIds.callStub).inflate() }
                    .let {
                        // Codes 2 and 6 share this holder; the boolean passed is true only for
                        // code 6.
                        CallMessageViewHolder(
                            imageLoader,
                            viewConfig,
                            it,
                            ::isOwnMessage,
                            presenter::resend,
                            onProfileIconClick,
                            viewType == 6,
                            presenter::joinCall
                        )
                    }
            5 ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_message, parent, false)
                    .also { it.findViewById<ViewStub>(ViewIds.maskedStub).inflate() }
                    .let {
                        // Code 5 pairs the masked stub with OpponentMessageViewHolder.
                        OpponentMessageViewHolder(
                            imageLoader,
                            viewConfig,
                            it,
                            ::isOwnMessage,
                            presenter::resend,
                            onProfileIconClick
                        )
                    }
            else ->
                LayoutInflater
                    .from(context)
                    .inflate(LayoutRes.item_chat_log, parent, false)
                    .let { StatusViewHolder(it) }
        }
    }

    /**
     * Only chat message holders get onRecycled; log and status holders go through super alone.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? ChatMessageViewHolder)?.onRecycled()
    }

    /**
     * True when the sender differs from the opponent user, including when no user is set, since any
     * id compared with null is unequal.
     */
    private fun isOwnMessage(message: Message): Boolean =
        message.userId != opponentUser?.id

    /**
     * True only when masking is on, the sender is the opponent and the type is anything but
     * SCREENSHOT. For example, with masking on, an opponent text message maps to 5, while an
     * opponent screenshot message still maps to 0.
     */
    private fun isMaskedScreenshot(message: Message): Boolean {
        val illegalTypes = Message.Type.values().toSet() - Message.Type.SCREENSHOT
        return isMaskEnabled && !isOwnMessage(message) && illegalTypes.contains(message.type)
    }
}
