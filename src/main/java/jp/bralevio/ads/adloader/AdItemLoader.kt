/*
 * Picks one loaded ad for a feed slot from up to three optional sources, AdMob native ads and
 * Five's custom-layout and native loaders, and reports only the first load to the owner. The share
 * of Five ads is asked of getFiveAdShowingPercent on every selectAd call, so it can change between
 * calls.
 */
package jp.bralevio.ads.adloader

import kotlin.random.Random

class AdItemLoader(
    private val adMobNativeSource: NativeAdLoader?,
    private val fiveAdSource: FiveAdCustomLayoutLoader?,
    fiveAdNativeLoader: FiveAdNativeLoader?,
    private val getFiveAdShowingPercent: () -> Int,
    private val onFirstAdLoaded: () -> Unit
) {
    // Set from the fiveAdNativeLoader argument.
    private var fiveAdNativeSource: FiveAdNativeLoader? = fiveAdNativeLoader

    /**
     * Never reset, so onFirstAdLoaded runs at most once for this loader's lifetime, even if
     * registerCallbacks is called again.
     */
    private var firstAdNotified = false

    fun selectAd(): LoadedAd? {
        val nativeAds: Collection<LoadedAd> = adMobNativeSource?.getAds() ?: emptyList()
        val fiveAdPercent = getFiveAdShowingPercent()
        // An AdMob ad wins the draw unless the Five share covers it (a draw of 0..99 below the
        // percentage); Five ads come first otherwise.
        return if (Random.nextInt(100) >= fiveAdPercent && nativeAds.isNotEmpty()) {
            nativeAds.random()
        } else {
            // Fallback order: Five native, then Five custom layout, then any AdMob ad, else null.
            fiveAdNativeSource
                ?.takeIf { it.isAdLoaded() }
                ?.run { LoadedAd.FiveNativeAd(getAd()!!) }
                ?: fiveAdSource
                    ?.takeIf { it.isAdLoaded() }
                    ?.run { LoadedAd.ViewAd(getAd()!!) }
                ?: if (nativeAds.isNotEmpty()) nativeAds.random() else null
        }
    }

    /**
     * onFirstAdLoaded fires once, however many sources report a load.
     */
    private fun onAdLoaded() {
        if (firstAdNotified) return
        firstAdNotified = true
        onFirstAdLoaded()
    }

    fun registerCallbacks() {
        // Every present source gets the same listener, so whichever loads first triggers the
        // notification.
        fiveAdSource?.loadAd { onAdLoaded() }
        fiveAdNativeSource?.loadAd { onAdLoaded() }
        adMobNativeSource?.loadAd { onAdLoaded() }
    }
}
