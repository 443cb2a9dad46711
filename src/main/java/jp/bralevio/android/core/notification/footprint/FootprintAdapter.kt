/*
 * Binds one footprint row of the item_footprint layout for the footprint list. bindHeader sends
 * row clicks and action-button clicks to the presenter, and shows or hides that button by
 * showActionButton. bindFootprint fills in the avatar, nickname, status and visit time, then
 * styles the button from the presenter's per-item config.
 */
package jp.bralevio.android.core.notification.footprint

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.Footprint
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import app.date.TimeFormatter

class FootprintAdapter(
    private val featureConfig: FeatureConfig,
    private val imageLoader: ImageLoader,
    private val presenter: FootprintPresenter,
    private val showActionButton: Boolean
): BaseItemView<Footprint>(R.layout.item_footprint) {

    /**
     * Only Footprint entries are bound here; the VIP banner and ad entries of the mixed list go to
     * other item views.
     */
    override fun accepts(item: Any): Boolean {
        return item is Footprint
    }

    override fun bindHeader() {
        itemView.bindClick(presenter::onItemClick)

        val btnAction = itemView.findViewById<MaterialButton>(R.id.buttonAction)
        btnAction.visibility = if (showActionButton) View.VISIBLE else View.GONE
        btnAction.bindClick(presenter::onItemActionClick)
    }

    override fun bindFootprint(item: Footprint) {
        // Throws on a footprint without a user; FootprintPresenterImpl.loadFootprints drops those
        // before they reach the list.
        val user = item.user!!

        imageLoader.loadProfileImage(
            user,
            itemView.findViewById<ImageView>(R.id.imageAvatar)
        )

        itemView.findViewById<TextView>(R.id.textName).text = user.nickname.orEmpty()
        itemView.findViewById<TextView>(R.id.textStatus).text = user.statusText(context, featureConfig)
        itemView.findViewById<TextView>(R.id.textTime).text = TimeFormatter.formatTime(item.visitedAt)

        // The style comes from the presenter for each row: a delete style in VIP mode, otherwise
        // one built from the visited user.
        presenter.getActionConfig(item).applyStyle(itemView.findViewById(R.id.buttonAction), false)
    }
}
