/*
 * Shows each UserWrapper as a grid cell. setUp sends the cell's clicks to the presenter and gives
 * the online icon a tint list keyed on the activated state. bind then loads the user's avatar
 * through the image loader and marks the icon activated when the user is online.
 */
package jp.bralevio.android.core.himausers

import android.widget.ImageView
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.UserWrapper
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.createColorStateList as colorStateList
import jp.bralevio.common.view.ViewUtils.getContextColor as getColor

class HimaUserAdapter
constructor(private val imageLoader: ImageLoader,
                       private val presenter: HimaUsersPresenter)
    : BaseItemView<UserWrapper>(LayoutRes.himaUser) {

    // Claims only UserWrapper items from the untyped item list.
    override fun accepts(item: Any): Boolean {
        return item is UserWrapper
    }

    override fun setUp() {
        setClickListener(view(), presenter::onItemClick)

        val icon = view().findViewById<ImageView>(ViewIds.imageOnline)!!
        val normal = getColor(icon.context, ColorRes.iconNormal)
        val active = getColor(icon.context, ColorRes.iconActive)
        // With the active color tied to the activated state, bind only needs to toggle isActivated
        // to recolor the icon.
        icon.imageTintList = colorStateList(normal, activatedColor = active)
    }

    override fun bind(item: UserWrapper) {
        // A wrapper without a user throws IllegalStateException here; the presenter drops such
        // wrappers before showing its list.
        val user = checkNotNull(item.user)

        val avatar = view().findViewById<ImageView>(ViewIds.imageAvatar)!!
        imageLoader.loadProfileImage(user, avatar)

        val online = view().findViewById<ImageView>(ViewIds.imageOnline)!!
        online.isActivated = user.isOnline()
    }

}
