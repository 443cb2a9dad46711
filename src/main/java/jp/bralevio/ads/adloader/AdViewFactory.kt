/*
 * Builds banner AdViews as anchored adaptive banners sized to the screen width, each with a
 * listener that only logs load success or failure.
 */
package jp.bralevio.ads.adloader

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.support.AdLogger

object AdViewFactory {
    fun createAdView(context: Context, bannerAdUnitId: String): AdView {
        val adView = AdView(context)
        adView.adSize = getAdSize(context)
        adView.adUnitId = bannerAdUnitId
        adView.adListener = BannerAdListener()
        return adView
    }

    private class BannerAdListener : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            AdLogger.e(AdViewFactory, { "Failed to load banner ad, error code: $errorCode" })
        }

        override fun onAdLoaded() {
            AdLogger.d(AdViewFactory, { "Loaded banner ad" })
        }
    }


    private fun getAdSize(context: Context): AdSize {
        val display =
            ContextCompat.getSystemService(context, WindowManager::class.java)?.defaultDisplay
        val outMetrics = DisplayMetrics()
        // If no WindowManager is returned, getMetrics is skipped and outMetrics keeps its default
        // values.
        display?.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels
        // Dividing pixels by density gives the width in dp, then toInt drops the fraction. For
        // example, 1080 px at density 2.625 gives 411.43, so 411 dp.
        val adWidth = (adWidthPixels / density).toInt()

        // ここでバナーのサイズを取得します
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

}
