/*
 * Loads and shows one AdMob rewarded ad for an activity. loadRewardedAd returns a Completable that
 * completes at once if the held ad still reports loaded. Otherwise, on subscription, it creates a
 * new RewardedAd and stores it only on success. showRewardedAd then shows the held ad and runs the
 * callback when the user earns the reward.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import io.reactivex.Completable
import app.support.AdLogger

class RewardedAdLoader(private val activity: Activity) {

    private var rewardedAd: RewardedAd? = null

    private fun isRewardedAdLoaded() = rewardedAd?.isLoaded() ?: false

    fun loadRewardedAd(adUnitId: String): Completable {
        // The check runs when loadRewardedAd is called, not on subscribe, so a Completable built
        // before an earlier load finished still starts its own request.
        return if (isRewardedAdLoaded()) {
            Completable.complete()
        } else {
            Completable.create { subscriber ->
                val ad = RewardedAd(activity, adUnitId)
                AdLogger.d(this, "loadAd")
                ad.loadAd(AdRequest.Builder().build(),
                    object : RewardedAdLoadCallback() {
                        override fun onRewardedAdLoaded() {
                            AdLogger.d(this@RewardedAdLoader, "onRewardedAdLoaded")
                            rewardedAd = ad
                            subscriber.onComplete()
                        }

                        override fun onRewardedAdFailedToLoad(errorCode: Int) {
                            val message = "onRewardedAdFailedToLoad, errorCode: $errorCode"
                            AdLogger.e(this@RewardedAdLoader, message)
                            rewardedAd = null
                            subscriber.onError(Throwable(message))
                        }
                    })
            }
        }
    }

    fun showRewardedAd(onRewarded: () -> Unit) {
        // With no loaded ad this returns silently and the callback never runs; this check is what
        // makes the !! below hold.
        if (!isRewardedAdLoaded()) return
        val ad = rewardedAd!!
        ad.show(activity, object : RewardedAdCallback() {
            override fun onUserEarnedReward(rewardItem: RewardItem) {
                AdLogger.d(this@RewardedAdLoader, "onUserEarnedReward")
                onRewarded()
            }
        })
    }
}
