/*
 * Loads and shows one AdMob interstitial for an Activity, with the load exposed as an RxJava
 * Completable. Each subscription builds a fresh InterstitialAd and asks the nend adapter for its
 * video type through network extras. The listener stores the ad in the shared interstitialAd field
 * only once loading succeeds. showInterstitial reads that field, and a failed or closed ad clears
 * it, so the next loadInterstitial starts a new load.
 */
package jp.bralevio.ads.adloader

import android.app.Activity
import com.google.ads.mediation.nend.NendAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import app.support.AdLogger
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class AdInterstitialLoader(private val activity: Activity) {
    private var interstitialAd: InterstitialAd? = null

    private inner class InterstitialLoadOnSubscribe(
        private val adMobInterstitialAdUnitId: String
    ) : CompletableOnSubscribe {
        override fun subscribe(subscriber: CompletableEmitter) {
            val interstitialAd = InterstitialAd(activity)
            interstitialAd.adUnitId = adMobInterstitialAdUnitId
            interstitialAd.adListener = InterstitialListener(interstitialAd, subscriber)

            val builder = AdRequest.Builder()
            val nendExtras = com.google.ads.mediation.nend.NendExtrasBundleBuilder()
            nendExtras.setInterstitialType(NendAdapter.InterstitialType.TYPE_VIDEO)
            builder.addNetworkExtrasBundle(
                NendAdapter::class.java,
                nendExtras.build()
            )

            AdLogger.d(this@AdInterstitialLoader, { "Loading interstitial ad" })
            interstitialAd.loadAd(builder.build())
        }

        inner class InterstitialListener(
            private val interstitialAd: InterstitialAd,
            private val emitter: CompletableEmitter
        ) : AdListener() {

            override fun onAdFailedToLoad(errorCode: Int) {
                val errorMessage = "Can not load interstitial ad, error code: $errorCode"
                AdLogger.e(this@AdInterstitialLoader, { errorMessage })
                // Clearing here keeps isInterstitialLoaded false after an error, so a later
                // loadInterstitial tries again.
                this@AdInterstitialLoader.interstitialAd = null
                emitter.onError(Throwable(errorMessage))
            }

            override fun onAdLoaded() {
                AdLogger.d(this@AdInterstitialLoader, { "Loaded interstitial ad" })
                this@AdInterstitialLoader.interstitialAd = interstitialAd
                emitter.onComplete()
            }

            override fun onAdClosed() {
                AdLogger.d(this@AdInterstitialLoader, { "Interstitial ad closed" })
                // Dropping the closed ad makes the next loadInterstitial request a new one instead
                // of completing at once.
                this@AdInterstitialLoader.interstitialAd = null
            }
        }
    }

    private val isInterstitialLoaded: Boolean
        get() = interstitialAd?.isLoaded == true

    fun loadInterstitial(adMobInterstitialAdUnitId: String): Completable =
        when {
            // Already holding a loaded ad, the Completable completes at once and no request is
            // made.
            isInterstitialLoaded -> Completable.complete()
            else -> Completable.create(InterstitialLoadOnSubscribe(adMobInterstitialAdUnitId))
        }

    fun showInterstitial() {
        // When nothing is loaded this does nothing; no load is started here.
        if (isInterstitialLoaded) interstitialAd?.show() else Unit
    }
}
