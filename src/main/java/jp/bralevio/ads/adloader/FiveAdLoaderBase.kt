/*
 * Holds at most one loaded Five ad and gates new loads with three flags: no request while one is
 * in flight, none within the reload interval, and none after a success until getAd is called.
 * Subclasses only choose which FiveAdInterface to create. A caller calls loadAd, waits for
 * onAdLoaded, then takes the ad with getAd, which allows loading again.
 */
package jp.bralevio.ads.adloader

import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import app.support.AdLogger
import app.date.Clock
import java.util.concurrent.TimeUnit

abstract class FiveAdLoaderBase<T : FiveAdInterface> {

    private var loading = false
    /**
     * A successful load clears this flag and only getAd sets it again, so a loaded ad is not
     * replaced before a caller has taken it.
     */
    private var shouldLoad = true
    private var ad: T? = null
    fun isAdLoaded() = ad != null

    private var lastLoadTime = 0L

    fun loadAd(onAdLoaded: () -> Unit) {
        // 前回のロードから3秒以内の再ロードは行わない
        val hasElapsed = Clock.isOlderThan(lastLoadTime, RELOAD_INTERVAL_MILLIS)
        if (!loading && hasElapsed && shouldLoad) {
            val layout = createLayout()
            layout.setListener(object : FiveAdListener {
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    AdLogger.d(this@FiveAdLoaderBase, "onFiveAdLoad")
                    loading = false
                    shouldLoad = false
                    ad = layout
                    onAdLoaded()
                }

                override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    AdLogger.e(this@FiveAdLoaderBase, "onFiveAdError $errorCode")
                    // shouldLoad stays true after an error, so the next loadAd retries once the
                    // interval since lastLoadTime has passed.
                    loading = false
                }

                override fun onFiveAdStart(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdReplay(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdStall(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdResume(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdPause(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdClick(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdImpressionImage(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdViewThrough(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdClose(fiveAdInterface: FiveAdInterface) {}

                override fun onFiveAdRecover(fiveAdInterface: FiveAdInterface) {}
            })
            // The stamp is set when the request starts, so the interval counts from the request
            // and not from its result.
            lastLoadTime = Clock.nowMillis()
            loading = true
            layout.loadAdAsync()
        }
    }

    abstract fun createLayout(): T

    fun getAd(): T? {
        // The ad is not cleared, so calling getAd again returns the same ad until the next
        // successful load replaces it.
        shouldLoad = true
        return ad
    }

    private companion object {
        val RELOAD_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(3)
    }
}
