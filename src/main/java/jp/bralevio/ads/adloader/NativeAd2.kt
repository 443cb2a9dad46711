package jp.bralevio.ads.adloader

import android.view.View
import com.five_corp.ad.FiveAdNative
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The closed set of ad kinds that selectAd can return.
 */
sealed class NativeAd2  {
    class AdMobNativeAd(val ad: com.google.android.gms.ads.formats.UnifiedNativeAd,val timestamp: Long) :
        NativeAd2()

    class ViewAd(val adView: View) : NativeAd2()
    class FiveNativeAd(val ad: FiveAdNative) : NativeAd2()
}
