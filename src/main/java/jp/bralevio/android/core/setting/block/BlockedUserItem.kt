/*
 * Renders one blocked user as a list row and wires up its slide-out action. bindItem fills the
 * avatar, nickname and status from the User. bindActions makes the action button close the row's
 * SlideLayout and then pass the bound user to onSlideActionClick. It also forwards the layout's
 * state changes to a SlideManager, which BlockingFragment shares across every row it creates.
 */
package jp.bralevio.android.core.setting.block

import android.widget.ImageView
import android.widget.TextView
import com.d.lib.slidelayout.SlideLayout
import com.d.lib.slidelayout.SlideManager
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.extension.statusText
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

/**
 * Blocked user item
 */
class BlockedUserItem(
    private val slideManager: SlideManager,
    private val featureConfig: FeatureConfig,
    private val imageLoader: ImageLoader,
    private val onSlideActionClick: (User) -> Unit
) : BaseItemView<User>(LayoutRes.item_blocked_user) {

  /**
   * Only User instances are accepted, matching the type that bindItem receives.
   */
  override fun isValidItem(item: Any) = item is User

  override fun bindItem(item: User) {
    // avatar
    val imageAvatar = itemView.findViewById<ImageView>(ViewIds.imageAvatar)
    imageLoader.loadProfileImage(item, imageAvatar)

    // nickname
    val textNickname = itemView.findViewById<TextView>(ViewIds.textNickname)
    textNickname.text = item.nickname

    // status
    val textStatus = itemView.findViewById<TextView>(ViewIds.textStatus)
    textStatus.text = item.statusText(context.resources, featureConfig)
  }

  override fun bindActions() {
    val textSlideAction = itemView.findViewById<TextView>(ViewIds.textSlideAction)
    bindClick(textSlideAction) {
      // The row is closed before the callback runs, so it is not left slid open when the callback
      // changes the list.
      itemView.findViewById<SlideLayout>(ViewIds.slideLayout).close()
      onSlideActionClick(item)
    }
    itemView.findViewById<SlideLayout>(ViewIds.slideLayout).setOnStateChangeListener(
        object : SlideLayout.OnStateChangeListener {
          override fun onChange(layout: SlideLayout, first: Boolean) {
            slideManager.onChange(layout, first)
          }

          override fun closeAll(layout: SlideLayout): Boolean {
            slideManager.closeAll(layout)
            // Always reports false to the layout, whatever slideManager.closeAll did.
            return false
          }
        }
    )
  }
}
