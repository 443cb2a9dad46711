/*
 * Loads user icons through the inherited image loader, and every icon is loaded as a
 * rounded-corner image.
 */
package jp.bralevio.android.core.common

import android.widget.ImageView
import app.image.ImageLoader as DefaultImageLoader
import jp.bralevio.android.core.base.UserIconLoader

internal class CoreImageLoader(
    defaultImageLoader: DefaultImageLoader,
    maleDefaultRes: Int,
    femaleDefaultRes: Int,
    defaultRes: Int
) : UserIconLoader(defaultImageLoader, maleDefaultRes, femaleDefaultRes, defaultRes) {

    override fun loadIcon(url: String?, radius: Int, circle: Boolean, target: ImageView) {
        // The radius is passed straight through to the rounded load, and a null url is forwarded
        // as is.
        imageLoader.loadUrlRounded(target, url, radius)
    }

}
