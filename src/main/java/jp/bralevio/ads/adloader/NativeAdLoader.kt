/*
 * Buffers up to ten AdMob unified native ads, each stamped with its load time, and drops ads older
 * than ten minutes when the list is read. loadAd starts one request at a time and stores its
 * callback. The builder's handler appends each loaded ad and then calls that callback. Failures
 * are only logged and never call the callback.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import app.support.AdLogger
import app.date.Clock
import java.util.concurrent.TimeUnit

class NativeAdLoader(
    activity: Activity,
    nativeAdUnitId: String
) {

    private val adLoader = AdLoader.Builder(activity, nativeAdUnitId)
        .forUnifiedNativeAd {
            AdLogger.d(this, "Loaded native ad")
            addAd(it)
            adLoadedCallback()
        }
        .withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                AdLogger.e(this@NativeAdLoader, "Failed to load native ad. Error code: $errorCode")
            }
        })
        .build()

    fun getAds(): List<LoadedAd.AdMobNativeAd> {
        removeExpiredAds()
        return ads
    }

    fun loadAd(onAdLoaded: () -> Unit) {
        // The cap counts ads before expired ones are removed, which happens only in getAds, so ten
        // stale ads stop new loads until getAds is called.
        if (ads.size >= MAX_ADS_BUFFER_SIZE) return

        // ロード中は新たにリクエストしない
        if (!adLoader.isLoading) {
            // This replaces any earlier callback, so only the latest caller is notified when the
            // ad arrives.
            adLoadedCallback = onAdLoaded
            adLoader.loadAd(AdRequest.Builder().build())
        } else {
            AdLogger.d(this, "Load native ad too often")
        }
    }

    private var adLoadedCallback: () -> Unit = EmptyCallback

    private var ads: List<LoadedAd.AdMobNativeAd> = listOf()

    private fun addAd(ad: UnifiedNativeAd) {
        val entry = LoadedAd.AdMobNativeAd(ad, Clock.nowMillis())
        ads = ads + entry
    }

    private fun removeExpiredAds() {
        ads = ads.filter { !Clock.isOlderThan(it.timestamp, TimeUnit.MINUTES.toMillis(AD_EXPIRE_MINUTES)) }
    }

    // 保持する広告の上限数と、読み込みから破棄するまでの時間（10分）
    private companion object {
        const val MAX_ADS_BUFFER_SIZE = 10
        const val AD_EXPIRE_MINUTES = 10L
        val EmptyCallback: () -> Unit = {}
    }
}
