/*
 * Loads a full-screen video ad through the TikTok ad SDK and reports it to AdMob as a custom
 * interstitial. requestInterstitialAd saves the context and AdMob listener, then starts an
 * asynchronous load whose outcome lands in ttFullScreenAdListener. That listener records success
 * in isLoadSuccess, keeps the loaded ad and forwards load, show, click and close events to the
 * saved AdMob listener. showInterstitial must come after a successful load, because it reads that
 * flag and the stored ad.
 */
package jp.bralevio.android.ads.admobadapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.annotation.Keep

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener

import app.support.AdLogger

import java.util.concurrent.atomic.AtomicBoolean

@Keep
class TikTokAdMobInterstitialAdapter: CustomEventInterstitial {
    private var context: Context ?= null
    private var adMobAdListener: CustomEventInterstitialListener ?= null
    private var ttFullVideoAd: TTFullScreenVideoAd ?= null
    /**
     * Set to true on load and false on error, and never reset after showing, so it only tells
     * whether the last load succeeded.
     */
    private val isLoadSuccess = AtomicBoolean(false)

    /**
     * Clearing the ad and the context makes any later showInterstitial call do nothing, but the
     * AdMob listener stays set.
     */
    override fun onDestroy() {
        ttFullVideoAd = null
        context = null
    }

    /**
     * The server parameter becomes the ad slot's code id, and each call replaces the stored
     * context and listener.
     */
    override fun requestInterstitialAd(context: Context, adMobAdListener: CustomEventInterstitialListener?, serverParameter: String?, request: MediationAdRequest?, bundle: Bundle?) {
        this.context = context
        this.adMobAdListener = adMobAdListener
        TTAdSdk.getAdManager()
            .createAdNative(this.context)
            .loadFullScreenVideoAd(
                AdSlot.Builder()
                    .setCodeId(serverParameter)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1)
                    .build(),
                ttFullScreenAdListener
            )
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Returns quietly if the last load failed or has not finished, or if the saved context is not
     * an Activity.
     */
    override fun showInterstitial() {
        if (!isLoadSuccess.get()) return
        (context as? Activity)?.let { context ->
            ttFullVideoAd?.showFullScreenVideoAd(context)
        }
    }

    private val ttFullScreenAdListener = object : TTAdNative.FullScreenVideoAdListener {
        override fun onError(errorCode: Int, message: String?) {
            isLoadSuccess.set(false)
            adMobAdListener?.onAdFailedToLoad(errorCode)
            // Only log when the logger's level allows errors
            if (AdLogger.logLevel >= 1) {
                Log.e(AdLogger.describe(this@TikTokAdMobInterstitialAdapter), AdLogger.withThreadName("Failed to load, error code:$errorCode"))
            }
        }

        override fun onFullScreenVideoAdLoad(fullScreenAd: TTFullScreenVideoAd) {
            isLoadSuccess.set(true)
            adMobAdListener?.onAdLoaded()

            ttFullVideoAd = fullScreenAd

            // Video completion and skip events are ignored, so AdMob sees only show, click and
            // close.
            ttFullVideoAd!!.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                override fun onAdShow() {
                    adMobAdListener?.onAdOpened()
                }

                override fun onAdVideoBarClick() {
                    adMobAdListener?.onAdClicked()
                }

                override fun onAdClose() {
                    adMobAdListener?.onAdClosed()
                }

                override fun onVideoComplete() {
                }

                override fun onSkippedVideo() {
                }
            })
        }

        override fun onFullScreenVideoCached() {
        }

    }


}
