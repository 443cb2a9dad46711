/*
 * Builds the item view for footprint rows from the feature config given at construction, and holds
 * a name and an optional icon for callers to read.
 */
package jp.bralevio.android.core.moderation

import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.model.Footprint
import jp.bralevio.android.core.notification.footprint.FootprintAdapter
import jp.bralevio.android.core.notification.footprint.FootprintPresenter
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

open class FootprintItem {
    constructor(featureConfig: FeatureConfig, imageLoaderComponentName: String, iconRes: Int?) {
        this.featureConfig = featureConfig
        this.componentName = imageLoaderComponentName
        this.iconRes = iconRes
    }

    private val featureConfig: FeatureConfig
    val componentName: String
    val iconRes: Int?

    // 足跡の表示
    open fun createItemView(
        imageLoader: ImageLoader,
        presenter: FootprintPresenter
    ): BaseItemView<Footprint> {
        // Each call creates a new FootprintAdapter and passes false as its last argument.
        return FootprintAdapter(featureConfig, imageLoader, presenter, false)
    }
}
