/*
 * Supplies the timeline's first-post promotion. It returns one banner built from fixed background,
 * title, color and icon resources, and creates a PostItemView for each timeline item from the
 * dependencies the caller passes in.
 */
package com.drademex.marinchat.viewconfig

import com.drademex.marinchat.R
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.base.TimelinePresenter
import jp.bralevio.android.core.common.PostPresenter
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.moderation.ButtonStyler
import jp.bralevio.android.core.moderation.TimelineStyle as PromoFactoryBase
import jp.bralevio.android.core.timeline.PostItemView
import jp.bralevio.android.core.timeline.PostTimelineItem
import jp.bralevio.android.core.timeline.card.CardItem as PromoBanner
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseItemView

/**
 * The first post promotion factory implementation.
 */
class FirstPostPromoFactory : PromoFactoryBase() {
    /**
     * Built once per factory instance. createTimelineDecoration returns this same object on every
     * call instead of a new one.
     */
    private val banner = PromoBanner(
        R.drawable.my_bg_first_post_promote_banner,
        R.drawable.my_img_first_post_promote_banner_title,
        R.color.white_a90,
        R.drawable.my_ic_first_post_promote_banner_icon
    )

    override fun createTimelineDecoration(): PromoBanner {
        return banner
    }

    /**
     * The arguments follow PostItemView's constructor order, which puts featureConfig before
     * imageLoader, the reverse of this method's parameter order.
     */
    override fun createTimelineView(
        viewConfig: ButtonStyler,
        imageLoader: ImageLoader,
        featureConfig: FeatureConfig,
        presenter: TimelinePresenter,
        postPresenter: PostPresenter,
        appConfig: AppConfig,
        navigator: ScreenNavigator
    ): BaseItemView<PostTimelineItem> = PostItemView(
        viewConfig,
        featureConfig,
        imageLoader,
        presenter,
        postPresenter,
        appConfig,
        navigator
    )
}
