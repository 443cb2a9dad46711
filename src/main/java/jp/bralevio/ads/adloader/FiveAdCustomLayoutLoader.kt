/*
 * Gives FiveAdLoaderBase a new FiveAdCustomLayout for each load attempt, built from the activity,
 * slot id and layout type passed in at construction.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import com.five_corp.ad.FiveAdCustomLayout

class FiveAdCustomLayoutLoader(private val activity: Activity,
                                        private val slotId: String,
                                        private val layoutType: Int) : FiveAdLoaderBase<FiveAdCustomLayout>() {
    override fun createLayout(): FiveAdCustomLayout {
        return FiveAdCustomLayout(activity, slotId, layoutType)
    }
}
