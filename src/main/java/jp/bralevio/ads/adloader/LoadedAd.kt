/*
 * A sealed hierarchy, so a when over LoadedAd needs no else branch; only the AdMob kind carries a
 * timestamp.
 */
package jp.bralevio.ads.adloader

import android.view.View
import com.five_corp.ad.FiveAdNative
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The closed set of ad kinds that selectAd can return.
 */
sealed class LoadedAd  {
    class AdMobNativeAd(val ad: com.google.android.gms.ads.formats.UnifiedNativeAd,val timestamp: Long) :
        LoadedAd()

    class ViewAd(val adView: View) : LoadedAd()
    class FiveNativeAd(val ad: FiveAdNative) : LoadedAd()
}
