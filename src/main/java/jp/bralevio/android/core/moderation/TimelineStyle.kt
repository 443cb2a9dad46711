/*
 * Declares what a timeline style supplies: a CardItem decoration and the item view for timeline
 * posts. The view factory takes the button styler, the image loader, both configs, both presenters
 * and the navigator, so implementations get their collaborators on each call.
 */
package jp.bralevio.android.core.moderation

import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.base.TimelinePresenter
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.timeline.PostTimelineItem
import jp.bralevio.android.core.timeline.card.CardItem
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

abstract class TimelineStyle {
    // タイムライン項目の装飾を作成します。
    abstract fun createTimelineDecoration(): CardItem
    abstract fun createTimelineView(
        buttonStyler: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        timelinePresenter: TimelinePresenter,
        postPresenter: PostPresenter,
        appConfig: AppConfig,
        screenNavigator: ScreenNavigator
    ): BaseItemView<PostTimelineItem>
}
