/*
 * Overrides UserIconLoader's icon loading so that the URL and the fallback resource id go straight
 * to the inherited imageLoader for the target view.
 */
package jp.bralevio.android.core.common

import android.widget.ImageView
import app.image.ImageLoader
import jp.bralevio.android.core.base.UserIconLoader

class DefaultImageBinder(
    defaultImageLoader: ImageLoader,
    maleDefaultRes: Int,
    femaleDefaultRes: Int,
    defaultRes: Int,
) : UserIconLoader(defaultImageLoader, maleDefaultRes, femaleDefaultRes, defaultRes) {
    override fun loadIcon(
        url: String?,
        resId: Int,
        round: Boolean,
        target: ImageView,
    ) {
        imageLoader.loadUrl(target, url, resId)
    }
}
