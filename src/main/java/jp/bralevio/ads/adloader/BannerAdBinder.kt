/*
 * Builds an AdMob banner view inside the given container and ties it to the lifecycle, registering
 * one observer for AdMob and a second observer, given the Amazon slot id, on the same view.
 */
package jp.bralevio.ads.adloader

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle

class BannerAdBinder(
    private val lifecycle: Lifecycle,
    private val adMobBannerAdUnitId: String,
    private val amazonAdBannerAdSlotId: String
) {

    fun attachBanner(containerView: ViewGroup) {
        val adView = AdViewFactory.createAdView(containerView.context, adMobBannerAdUnitId)
        containerView.addView(adView)
        val admobLifecycleObserver = AdMobBannerAdLifecycleObserver(adView)
        lifecycle.addObserver(admobLifecycleObserver)

        val amazonLifecycleObserver = AmazonBannerAdLifecycleObserver(adView, amazonAdBannerAdSlotId)
        lifecycle.addObserver(amazonLifecycleObserver)
    }
}
