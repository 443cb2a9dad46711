/*
 * Renders one UserWrapper row with an avatar, a nickname and an online dot. onAttach wires the
 * click callback and sets up the dot, which is visible only when showOnline is set and tinted from
 * the off and on colours. onBind then loads the image, sets the dot's activated state from online
 * status and sets the name.
 */
package jp.bralevio.android.core.hima

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.UserWrapper
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.createColorStateList
import jp.bralevio.common.view.ViewUtils.getContextColor

internal class UserItemDelegate(
  private val imageLoader: ImageLoader,
  private val onItemClick: (UserWrapper) -> Unit,
  private val showOnline: Boolean
) : BaseItemView<UserWrapper>(LayoutRes.item_hima_user) {

  override fun accepts(item: Any) = item is UserWrapper

  override fun onAttach() {
    containerView.setOnItemClick(onItemClick)

    val online = containerView.findViewById<ImageView>(ViewIds.imageOnline)
    online.visibility = if (showOnline) View.VISIBLE else View.GONE
    val onlineDefault = getContextColor(online.context, ColorRes.onlineIndicatorOff)
    online.imageTintList = createColorStateList(
      onlineDefault,
      null,
      getContextColor(online.context, ColorRes.onlineIndicatorOn)
    )
  }

  override fun onBind(item: UserWrapper) {
    // With a null user, no image is loaded, the dot is deactivated and the nickname is empty.
    val user = item.user

    val img = containerView.findViewById<ImageView>(ViewIds.imageAvatar)
    user?.let { imageLoader.loadProfileImage(it, img) }

    // Comparing to true turns a null result into false.
    containerView.findViewById<ImageView>(ViewIds.imageOnline).isActivated = user?.isOnline() == true
    containerView.findViewById<TextView>(ViewIds.textTitle).text = user?.nickname ?: ""
  }
}
