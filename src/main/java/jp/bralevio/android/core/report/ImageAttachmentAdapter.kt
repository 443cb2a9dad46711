/*
 * Renders one image attachment slot whose item is a uri string: an empty string shows a tinted
 * placeholder icon, anything else is loaded as a rounded image. A single image view is created
 * lazily and returned as the item's view. It gets its ripple background and click handler on
 * attach, and onBind fills its picture for each item.
 */
package jp.bralevio.android.core.report

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.drawable.RippleStateDrawable
import app.drawable.ScaledDrawable
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.ViewUtils

class ImageAttachmentAdapter(
    private val viewConfig: ButtonStyler,
    private val imageLoader: ImageLoader,
    private val onImageAttachmentClick: (String) -> Unit
) : BaseItemView<String>() {

    /**
     * Built on first access, so inflateView, onAttach and onBind all work on the same instance.
     */
    private val imageView by ViewUtils.lazyNone {
        SquareView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun accepts(item: Any): Boolean {
        // The empty string is also accepted, because it stands for a free slot.
        return item is String
    }

    override fun inflateView(parent: ViewGroup): View {
        return imageView
    }

    override fun onAttach() {
        super.onAttach()
        // Each attach restyles the view and sets the click handler, which is given the bound uri
        // string.
        imageView
            .apply {
                background = RippleStateDrawable(resources, ColorRes.attachmentBackground, ColorRes.attachmentBorder, strokeWidthDp = 1f, cornerRadiusDp = 5f)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            .setOnItemClick(onImageAttachmentClick)
    }

    override fun onBind(item: String) {
        if (item.isEmpty()) {
            // An empty uri marks a free slot, shown as a tinted placeholder icon
            imageView.setImageDrawable(ScaledDrawable(ViewUtils.getTintedIcon(context, viewConfig.textRes, ColorRes.attachmentIcon), 1.6f))
        } else {
            // The 5dp corner radius matches the background's corner. The size comes from the
            // view's current layout params.
            imageLoader.loadRoundImageFromUrl(
                item,
                ViewUtils.dpToPx(context, 5f),
                imageView.layoutParams.width,
                imageView.layoutParams.height,
                imageView
            )
        }
    }
}
