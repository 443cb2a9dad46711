/*
 * Wraps a single Five custom-layout ad load in an RxJava Single that emits the loaded layout as a
 * View, or fails with the SDK error code in the message. Unlike FiveAdLoaderBase it keeps no state
 * and no throttling, so every subscription creates a new layout and starts a new load.
 */
package jp.bralevio.ads.adloader

import android.content.Context
import android.view.View
import com.five_corp.ad.FiveAdCustomLayout
import com.five_corp.ad.FiveAdInterface
import com.five_corp.ad.FiveAdListener
import io.reactivex.Single
import app.support.AdLogger

object FiveAdViewLoader {

    fun loadFiveAdView(context: Context, slotId: String, layoutType: Int): Single<View> {
        return Single.create { subscriber ->
            val layout = FiveAdCustomLayout(context, slotId, layoutType)
            layout.setListener(object : FiveAdListener {
                override fun onFiveAdLoad(fiveAdInterface: FiveAdInterface) {
                    AdLogger.d(this@FiveAdViewLoader, "onFiveAdLoad")
                    // The layout itself is emitted because it is the ad view, and the subscriber
                    // must add it to its own hierarchy.
                    subscriber.onSuccess(layout)
                }

                override fun onFiveAdError(fiveAdInterface: FiveAdInterface, errorCode: FiveAdListener.ErrorCode) {
                    val message = "onFiveAdError $errorCode"
                    AdLogger.e(this@FiveAdViewLoader, message)
                    // The error code survives only as text in the Throwable message, so callers
                    // cannot branch on it without parsing.
                    subscriber.onError(Throwable(message))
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
            layout.loadAdAsync()
        }
    }
}
