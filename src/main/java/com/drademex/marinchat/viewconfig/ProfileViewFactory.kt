/*
 * Creates the profile screen's item views and supplies its settings icon, tinted for dark
 * backgrounds.
 */
package com.drademex.marinchat.viewconfig

import android.content.Context
import android.graphics.drawable.Drawable
import com.drademex.marinchat.R
import com.drademex.marinchat.profile.ProfileItemView
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.ProfileStyle as ProfileFactoryBase
import jp.bralevio.android.core.profile.ProfileContract
import jp.bralevio.android.core.profile.ProfileItem
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView
import jp.bralevio.common.view.getTintedIcon as getDrawable

/**
 * The `Profile` view factory implementation.
 */
class ProfileViewFactory : ProfileFactoryBase() {

    override fun createItemView(
        viewConfig: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        presenter: ProfileContract
    ): BaseItemView<ProfileItem> {
        // Each call returns a new ProfileItemView, with the caller's arguments passed through in
        // the same order.
        return ProfileItemView(viewConfig, imageLoader, featureConfig, presenter)
    }

    override fun getSettingsIcon(context: Context): Drawable {
        // The two-argument call uses the imported tinting extension, not Context's own
        // getDrawable, and tints the icon with core_ic_on_dark.
        return context.getDrawable(R.drawable.my_ic_settings, R.color.core_ic_on_dark)
    }
}
