/*
 * Asks Amazon APS for a 320x50 bid each time the owner resumes, and uses the answer to choose the
 * AdMob banner request. On success, the Amazon rendering bundle goes to APSAdMobCustomBannerEvent
 * as custom event extras. On failure, a plain request is used instead. Pausing stops and forgets
 * the pending request, so each resume starts a new one.
 */
package jp.bralevio.ads.adloader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.support.AdLogger

class AmazonBannerAdLifecycleObserver(
    private val adView: AdView,
    private val adSlotId: String
) : LifecycleObserver {
    private var request: DTBAdRequest? = null

    private fun loadAmazonAd() {
        val dtbAdRequest = DTBAdRequest()
        dtbAdRequest.setSizes(DTBAdSize(320, 50, adSlotId))
        // With auto refresh set, the request keeps loading on its own, which is why the handle is
        // kept for stopAmazonAd.
        dtbAdRequest.setAutoRefresh(60)
        dtbAdRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                AdLogger
                    .e(this@AmazonBannerAdLifecycleObserver,
                        { "Failed to load amazon banner ad, error: ${adError.message}" })
                // A failed bid still loads a banner, only without the Amazon extras.
                adView.loadAd(AdRequest.Builder().build())
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                val customEventExtras =
                    dtbAdResponse.renderingBundle
                val request =
                    AdRequest.Builder()
                        .addCustomEventExtrasBundle(
                            APSAdMobCustomBannerEvent::class.java, customEventExtras
                        )
                        .build()
                adView.loadAd(request)
            }
        })
        request = dtbAdRequest
    }

    private fun stopAmazonAd() {
        request?.stop()
        request = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopAmazonAd()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        loadAmazonAd()
    }
}
