/*
 * Binds one chat message row. bind first decides whether the message is the viewer's own and
 * mirrors the row with the flex direction. It then fills the day header, avatar, subclass content
 * and sent time, and for own messages the sending state and resend tap. Each bind receives the
 * message before it, so the header and avatar can be hidden when that neighbour shares the day or
 * sender. Every branch resets the visibility or click listener it touches, because a recycled
 * holder keeps whatever the last message set. Subclasses fill the message body in bindContent and
 * may release resources in onRecycled.
 */
package jp.bralevio.android.core.chat

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.R
import jp.bralevio.android.core.moderation.MessageViewConfig
import jp.bralevio.android.core.model.realm.Message
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.ViewUtils

/**
 * The owner supplies the callbacks: isOwnMessage classifies each message, onResendClick receives
 * the failed message, and onUserIconClick receives the sender's userId.
 */
abstract class ChatMessageViewHolder(
    protected val imageLoader: ImageLoader,
    protected val viewConfig: MessageViewConfig,
    view: View,
    protected val isOwnMessage: (Message) -> Boolean,
    private val onResendClick: (Message) -> Unit,
    private val onUserIconClick: (Long) -> Unit
) : RecyclerView.ViewHolder(view) {
    private val context get() = itemView.context
    private val layoutChat: FlexboxLayout = itemView.findViewById(R.id.layoutChat)
    private val textDate: TextView = itemView.findViewById(R.id.textDate)
    private val imageAvatar: ImageView = itemView.findViewById(R.id.imageAvatar)
    private val viewIconToTextMargin: View = itemView.findViewById(R.id.viewIconToTextMargin)
    private val textSentTime: TextView = itemView.findViewById(R.id.textSentTime)
    private val imageSentIndicator: ImageView = itemView.findViewById(R.id.imageSentIndicator)
    private val viewSentTimeToIndicatorMargin: View = itemView.findViewById(R.id.viewSentTimeToIndicatorMargin)

    /**
     * Set from isOwnMessage at the start of each bind, so subclasses read the value for the
     * message currently being bound; only this class writes it.
     */
    protected var isOwn: Boolean = false
        private set

    init {
        // Date header styling does not depend on the message, so it is applied once per holder
        // rather than on every bind.
        viewConfig.styleDateText(textDate)
    }

    /**
     * createdAt holds seconds; for example 90 becomes 90000 ms before it reaches Date or
     * DateUtils.
     */
    private fun getCreatedAtMillis(message: Message) =
        TimeUnit.SECONDS.toMillis(message.createdAt)

    private fun shouldShowDate(previous: Message?, current: Message): Boolean {
        // The first message has no predecessor, so it always opens with a date header.
        if (previous == null) {
            return true
        }
        val currentDate = Date(getCreatedAtMillis(current))
        val previousDate = Date(getCreatedAtMillis(previous))
        return !(app.date.Clock.isSameDay(currentDate, previousDate))
    }

    private fun bindDate(message: Message, previous: Message?) {
        textDate.visibility = if (shouldShowDate(previous, message)) View.VISIBLE else View.GONE
        if (textDate.visibility == View.VISIBLE) {
            textDate.text = formatTime(message)
        }
    }

    private fun bindAvatar(user: User?, message: Message, previous: Message?) {
        // A message from the same sender as the one before it keeps its avatar INVISIBLE rather
        // than GONE, so the slot still takes space and the bubbles of a run line up; the click
        // listener is attached in both cases.
        if (previous != null && previous.userId == message.userId) {
            imageAvatar.visibility = View.INVISIBLE
        } else {
            imageAvatar.visibility = View.VISIBLE
            user?.let { imageLoader.loadProfileImage(it, imageAvatar) }
        }
        ViewUtils.setOnClick(imageAvatar) { onUserIconClick(message.userId) }
    }

    private fun setAvatarVisible(isVisible: Boolean) {
        imageAvatar.visibility = if (isVisible) View.VISIBLE else View.GONE
        viewIconToTextMargin.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The image is cleared on every bind so a recycled holder never shows the previous row's
        // avatar; bindAvatar then loads the new one when it applies.
        imageLoader.clearImage(imageAvatar)
    }

    private fun bindSentStatus(message: Message) {
        if (!message.isSent) {
            imageSentIndicator.visibility = View.VISIBLE
            val drawable = if (message.isError) {
                ViewUtils.tintedDrawable(context, R.drawable.ic_message_error, R.color.message_error)
            } else {
                ViewUtils.tintedDrawable(context, R.drawable.ic_message_sending, R.color.message_sending)
            }
            imageSentIndicator.setImageDrawable(drawable)
        } else {
            imageSentIndicator.visibility = View.GONE
        }

        // Resend is wired to the whole row only for failed messages; otherwise the listener is
        // removed so a recycled row cannot resend an older message.
        if (message.isError) {
            ViewUtils.setOnClick(itemView) { onResendClick(message) }
        } else {
            itemView.setOnClickListener(null)
        }
    }

    private fun setSentIndicatorVisible(isVisible: Boolean) {
        imageSentIndicator.visibility = if (isVisible) View.VISIBLE else View.GONE
        viewSentTimeToIndicatorMargin.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun bindSentTime(message: Message) {
        val date = Date(getCreatedAtMillis(message))
        // Pattern kk gives hours 1 to 24, so five minutes past midnight shows as 24:05.
        val dateString = SimpleDateFormat("kk:mm", Locale.getDefault()).format(date)
        textSentTime.text = dateString
    }

    private fun formatTime(message: Message): String {
        // The header joins two DateUtils renderings of the same instant with a dash: the numeric
        // date, then one built with FORMAT_SHOW_WEEKDAY.
        val dateText = DateUtils.formatDateTime(context, getCreatedAtMillis(message), DateUtils.FORMAT_NUMERIC_DATE)
        val timeText = DateUtils.formatDateTime(context, getCreatedAtMillis(message), DateUtils.FORMAT_SHOW_WEEKDAY)
        return "$dateText - $timeText"
    }

    fun bind(user: User?, message: Message, previous: Message?) {
        isOwn = isOwnMessage(message)
        // ROW_REVERSE lays the children out in mirrored order, placing own messages at the far end
        // of the row.
        layoutChat.flexDirection = if (isOwn) FlexDirection.ROW_REVERSE else FlexDirection.ROW
        bindDate(message, previous)
        if (isOwn) {
            setAvatarVisible(false)
        } else {
            setAvatarVisible(true)
            bindAvatar(user, message, previous)
        }
        // bindContent runs after isOwn and the avatar are set, so subclasses can rely on both.
        bindContent(user, message, previous)
        bindSentTime(message)
        if (isOwn) {
            setSentIndicatorVisible(true)
            bindSentStatus(message)
        } else {
            setSentIndicatorVisible(false)
            // Rows for other users never resend, so any listener left over from an earlier own,
            // failed message is cleared here.
            itemView.setOnClickListener(null)
        }
    }

    abstract fun bindContent(user: User?, message: Message, previous: Message?)

    open fun onRecycled() {
    }
}
