/*
 * Binds one image in the post's media list to its item layout, decoding the bitmap from the file
 * path on each bind. Callbacks for view, remove and edit are wired once in onViewCreated, after
 * the item is forced to fill the list's width.
 */
package jp.bralevio.android.core.post

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageResizer
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.common.view.BaseItemView

class ImageEditViewHolder(
    private val onImageViewClick: (ImageViewModel) -> Unit,
    private val onRemoveButtonClick: (ImageViewModel) -> Unit,
    private val onEditButtonClick: (ImageViewModel) -> Unit
) : BaseItemView<ImageViewModel> (LayoutRes.itemPostImage) {

    override fun canBind(item: Any): Boolean {
        return item is ImageViewModel
    }

    override fun onViewCreated() {
        with(itemView.layoutParams as RecyclerView.LayoutParams) {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Assigning the params back is what applies the new width and height, since changing
            // the fields in place does not request a new layout.
            itemView.layoutParams = this
        }
        setOnClick(itemView.findViewById(ViewIds.imageView), onImageViewClick)
        setOnClick(itemView.findViewById(ViewIds.imageRemove), onRemoveButtonClick)
        setOnClick(itemView.findViewById(ViewIds.imageEdit), onEditButtonClick)
    }

    override fun bind(item: ImageViewModel) {
        itemView.findViewById<ImageView>(ViewIds.imageView)
            .setImageBitmap(ImageResizer.loadBitmap(item.filePath))
    }
}
