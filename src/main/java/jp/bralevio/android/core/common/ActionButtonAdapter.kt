/*
 * Shows a fixed list of ProfileMenuItem values as one MaterialButton per row, with clicks reported
 * through onItemClick. onCreateViewHolder inflates and styles each button once; onBindViewHolder
 * sets the item's label, its icon from the ButtonStyler and its click handler every time a row is
 * bound or reused.
 */
package jp.bralevio.android.core.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.common.view.setOnThrottledClick

/**
 * Adapter showing menu items as buttons styled by the view config
 */
class ActionButtonAdapter(
    private val viewConfig: ButtonStyler,
    private val items: List<ProfileMenuItem>,
    private val onItemClick: (ProfileMenuItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ButtonViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val item = items[position]
        (holder.itemView as MaterialButton).apply {
            text = context.getString(item.labelRes)
            setIconResource(viewConfig.resolveItemIcon(item))
            setOnThrottledClick { onItemClick(item) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(LayoutRes.LAYOUT_VIEW_ITEM_MENU, parent, false) as MaterialButton

        // This styling runs once per created view, not per bind, so it must not depend on any
        // particular item.
        viewConfig.onSecondaryBound(view)
        return ButtonViewHolder(view)
    }

    override fun getItemCount() = items.size
}
