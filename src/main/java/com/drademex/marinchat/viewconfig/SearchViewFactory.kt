/*
 * Chooses the views for search results. The grid layout uses SearchGridItem and the list layout
 * uses SearchListItem, and the base class gets a string and an empty-state drawable.
 */
package com.drademex.marinchat.viewconfig

import com.drademex.marinchat.R
import com.drademex.marinchat.search.SearchGridItem
import com.drademex.marinchat.search.SearchListItem
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.search.SearchPresenter
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.UserStyle as SearchFactoryBase
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

/**
 * The search view factory implementation.
 */
class SearchViewFactory : SearchFactoryBase(
    "circle_image_loader",
    R.drawable.my_img_empty
) {
    /**
     * The grid item is built from only the image loader and the presenter, so feature settings do
     * not change what it shows.
     */
    override fun createGridItem(
        commonViewConfig: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        searchPresenter: SearchPresenter
    ): BaseItemView<User> {
        return SearchGridItem(imageLoader, searchPresenter)
    }

    override fun createListItem(
        commonViewConfig: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        searchPresenter: SearchPresenter
    ): BaseItemView<User> {
        // The list item also receives featureConfig, which controls its ID badge and status text.
        return SearchListItem(imageLoader, featureConfig, searchPresenter)
    }
}
