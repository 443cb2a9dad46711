/*
 * Declares what a profile style supplies: a settings icon drawable and the view for profile items,
 * which is built from a ButtonStyler, an image loader, a feature config and a profile contract.
 */
package jp.bralevio.android.core.moderation

import android.content.Context
import android.graphics.drawable.Drawable
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.profile.ProfileContract
import jp.bralevio.android.core.profile.ProfileItem
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

abstract class ProfileStyle {
    // プロフィール項目の背景を作成します。
    abstract fun getSettingsIcon(context: Context): Drawable
    abstract fun createItemView(
        buttonStyler: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        profileContract: ProfileContract,
    ): BaseItemView<ProfileItem>
}
