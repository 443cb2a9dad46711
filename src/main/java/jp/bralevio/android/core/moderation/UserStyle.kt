/*
 * Declares how a user list is styled: a name, an optional empty-state image, a grid span count,
 * and factories for list and grid item views that take the same styler, loader, config and
 * UserView.
 */
package jp.bralevio.android.core.moderation

import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.list.UserView
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

abstract class UserStyle {
    constructor(imageLoaderComponentName: String, iconRes: Int?) {
        this.componentName = imageLoaderComponentName
        this.iconRes = iconRes
    }

    val componentName: String
    val iconRes: Int?

    // The names the blocked-users screen reads them by.
    val qualifier: String get() = componentName
    /**
     * This is null when no icon resource was given.
     */
    val emptyImage: Int? get() = iconRes

    /**
     * Defaults to three columns, and subclasses may override it.
     */
    open val spanCount: Int = 3

    // ユーザー リスト 式を作成します。
    abstract fun createListItem(
        buttonStyler: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        userView: UserView,
    ): BaseItemView<User>

    // ユーザー グリッド式を作成します。
    abstract fun createGridItem(
        buttonStyler: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        userView: UserView,
    ): BaseItemView<User>
}
