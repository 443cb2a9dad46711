/*
 * Binds a counter tile that shows one image thumbnail with a "+count" label; the thumbnail's click
 * callback is registered once when the view is created, not on each bind.
 */
package jp.bralevio.android.core.post

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import app.image.ImageResizer
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class ImageCounterViewHolder(
    private val onClick: (ImageCounterViewModel) -> Unit
) : BaseItemView<ImageCounterViewModel> (LayoutRes.itemPostImageCounter) {

    override fun canBind(item: Any): Boolean {
        return item is ImageCounterViewModel
    }

    override fun onViewCreated() {
        setOnClick(itemView.findViewById(ViewIds.imageThumbnail), onClick)
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: ImageCounterViewModel) {
        itemView.findViewById<ImageView>(ViewIds.imageThumbnail)
            .setImageBitmap(ImageResizer.loadBitmap(item.filePath))
        // The plus sign is joined into the string here instead of coming from a string resource,
        // which is what the lint suppression above covers.
        itemView.findViewById<TextView>(ViewIds.textCounter).text = "+${item.count}"

    }
}
