/*
 * Adds an AdMob banner to the container and registers the lifecycle observer before the first
 * load, so its pause, resume and destroy follow the given lifecycle.
 */
package jp.bralevio.ads.adloader

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdRequest

object BannerAdLoader {

    fun loadBannerAd(
        lifecycle: Lifecycle,
        containerView: ViewGroup,
        bannerAdUnitId: String
    ) {
        containerView.run {
            val adView = AdViewFactory.createAdView(context, bannerAdUnitId)
            addView(adView)
            lifecycle.addObserver(AdMobBannerAdLifecycleObserver(adView))
            adView.loadAd(AdRequest.Builder().build())
        }
    }
}
