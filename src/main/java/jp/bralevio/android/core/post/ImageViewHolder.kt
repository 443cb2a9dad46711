/*
 * Binds one image from the post's media list into the image item layout, loading the bitmap from
 * its file path on every bind. Unlike the edit variant, it keeps the layout params the item view
 * already has, and its three click callbacks are wired once when the view is created.
 */
package jp.bralevio.android.core.post

import android.widget.ImageView
import app.image.ImageResizer
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class ImageViewHolder(
    private val onImageViewClick: (ImageViewModel) -> Unit,
    private val onRemoveButtonClick: (ImageViewModel) -> Unit,
    private val onEditButtonClick: (ImageViewModel) -> Unit
) : BaseItemView<ImageViewModel> (LayoutRes.itemPostImage) {

    override fun canBind(item: Any): Boolean {
        return item is ImageViewModel
    }

    override fun onViewCreated() {
        setOnClick(itemView.findViewById(ViewIds.imageView), onImageViewClick)
        setOnClick(itemView.findViewById(ViewIds.imageRemove), onRemoveButtonClick)
        setOnClick(itemView.findViewById(ViewIds.imageEdit), onEditButtonClick)
    }

    override fun bind(item: ImageViewModel) {
        itemView.findViewById<ImageView>(ViewIds.imageView)
            .setImageBitmap(ImageResizer.loadBitmap(item.filePath))
    }
}
