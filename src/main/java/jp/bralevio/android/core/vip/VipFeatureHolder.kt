/*
 * Binds a VipFeature into the item_vip_feature layout, taking the text from textId and the image
 * from iconId. isForViewType lets the adapter use this holder only for VipFeature items.
 */
package jp.bralevio.android.core.vip

import android.widget.ImageView
import android.widget.TextView
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class VipFeatureHolder : BaseItemView<VipFeature>(LayoutRes.item_vip_feature) {

    override fun isForViewType(item: Any): Boolean {
        return item is VipFeature
    }

    override fun bind(item: VipFeature) {
        containerView!!.findViewById<TextView>(ViewIds.textFeature)
            .text = context.getString(item.textId)
        containerView!!.findViewById<ImageView>(ViewIds.imageFeature)
            .setImageResource(item.iconId)
    }
}
