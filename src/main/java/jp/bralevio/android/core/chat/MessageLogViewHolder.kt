/*
 * Shows a chat log row that says who took a screenshot, choosing the partner's or the user's
 * string by comparing the message's sender with the opponent's id.
 */
package jp.bralevio.android.core.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.realm.Message

internal class MessageLogViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val textLog = itemView.findViewById<TextView>(R.id.textLog)

    /**
     * Strings are read through the item view's context, so they follow that context's resources.
     */
    fun bind(message: Message, opponentUserId: Long?) {
        itemView.context.apply {
            // A null opponentUserId never matches a sender, so it always takes the else branch.
            textLog.text = if (opponentUserId != null && message.userId == opponentUserId) {
                getString(R.string.chat_screenshot_by_partner)
            } else {
                getString(R.string.chat_screenshot_by_me)
            }
        }
    }
}
