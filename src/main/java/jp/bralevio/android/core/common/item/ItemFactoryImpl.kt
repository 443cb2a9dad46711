/*
 * Binds the VIP banner row from the item's resource ids. onAttach wires the button's click once,
 * and onBind sets the picture, title, message and button text, then tints the button with the
 * item's colour.
 */
package jp.bralevio.android.core.common.item

import android.content.res.ColorStateList
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.R
import jp.bralevio.android.core.common.item.banner.VipBannerItem
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getViewColor

/** Binds the list rows shared by several screens: the VIP banner. */
class ItemFactoryImpl : BaseItemView<VipBannerItem>(R.layout.item_vip_banner) {

    /**
     * Only VipBannerItem rows are bound by this view.
     */
    override fun accepts(item: Any) = item is VipBannerItem

    override fun onAttach() {
        // Set once on attach rather than on every bind; the handler calls onClick on what it
        // receives instead of on an item captured here.
        containerView.findViewById<Button>(R.id.buttonBanner).onItemClick { it.onClick() }
    }

    override fun onBind(item: VipBannerItem) {
        containerView.findViewById<ImageView>(R.id.imageBanner).setImageResource(item.imageRes)
        containerView.findViewById<TextView>(R.id.textBannerTitle).setText(item.titleRes)
        containerView.findViewById<TextView>(R.id.textBannerMessage).setText(item.messageRes)
        containerView.findViewById<Button>(R.id.buttonBanner).apply {
            setText(item.buttonRes)
            // colorRes is a colour resource id that is resolved to a colour before it tints the
            // button's background.
            backgroundTintList = ColorStateList.valueOf(getViewColor(item.colorRes))
        }
    }
}
