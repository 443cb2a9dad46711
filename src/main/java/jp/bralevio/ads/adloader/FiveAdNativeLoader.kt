/*
 * Gives FiveAdLoaderBase a new FiveAdNative for the configured activity and slot id on each load.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import com.five_corp.ad.FiveAdNative

class FiveAdNativeLoader(private val activity: Activity,
                                  private val slotId: String) : FiveAdLoaderBase<FiveAdNative>() {
    override fun createLayout(): FiveAdNative {
        return FiveAdNative(activity, slotId)
    }
}
