/*
 * Builds footprint list items. The feature config is passed to the base class along with a string
 * and an empty-state drawable, and is also kept so each created item can receive it.
 */
package com.drademex.marinchat.viewconfig

import com.drademex.marinchat.R
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.moderation.FootprintItem as FootprintViewFactoryBase
import jp.bralevio.android.core.model.Footprint
import jp.bralevio.android.core.notification.footprint.FootprintAdapter
import jp.bralevio.android.core.notification.footprint.FootprintPresenter
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

/**
 * The `Footprint` view factory implementation.
 */
class FootprintViewFactory(private val featureConfig: FeatureConfig) : FootprintViewFactoryBase(
    featureConfig,
    "circle_image_loader",
    R.drawable.my_img_empty
) {
    override fun createItemView(
        imageLoader: ImageLoader,
        presenter: FootprintPresenter
    ): BaseItemView<Footprint> {
        // Each call returns a new FootprintAdapter built from the stored config, the given loader
        // and presenter, and a fixed true flag.
        return FootprintAdapter(featureConfig, imageLoader, presenter, true)
    }
}
