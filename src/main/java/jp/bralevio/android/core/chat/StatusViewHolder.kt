/*
 * Holds a chat row that always shows the fixed status-log string; bind() takes no data.
 */
package jp.bralevio.android.core.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.bralevio.android.core.R

internal class StatusViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val textLog: TextView = itemView.findViewById(R.id.textLog)

    fun bind() {
        textLog.text = itemView.context.getString(R.string.chat_status_log)
    }
}
