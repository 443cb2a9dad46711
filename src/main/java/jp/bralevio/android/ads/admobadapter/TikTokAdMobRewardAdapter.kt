/*
 * Bridges rewarded video ads from the bytedance openadsdk (TikTok) SDK into Google AdMob
 * mediation. AdMob calls initialize, then loadRewardedAd, which reads a code ID from the server
 * parameters and requests an ad. When the ad loads, the adapter stores it, attaches the
 * interaction listener and keeps the callback that AdMob's onSuccess returns. showAd plays the
 * stored ad only after a successful load, and the listener forwards show, click, close,
 * completion, error and reward events to that callback. The load listener, showAd and the
 * interaction listener share the instance fields, so one adapter instance tracks one ad at a time.
 */
package jp.bralevio.android.ads.admobadapter

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.google.android.gms.ads.rewarded.RewardItem

import java.util.concurrent.atomic.AtomicBoolean

@Keep
class TikTokAdMobRewardAdapter : Adapter(), MediationRewardedAd {

    companion object {
        // Adapterのバージョン
        private const val ADAPTER_VERSION = "0.0.1"
    }

    // AdMobの報酬型広告をロードするためのコールバック
    private var adMobAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>? = null

    // AdMobの報酬型広告に対するコールバック
    private var adMobRewardedAdCallback: MediationRewardedAdCallback? = null

    // TikTokの報酬型広告データ
    private var ttRewardVideoAd: TTRewardVideoAd? = null

    // 広告のロード状態を保持するTrue or False
    private val isLoadSuccess = AtomicBoolean(false)

    /**
     * The SDK's version string goes through toVersionInfo, so it must have at least three numeric
     * dot-separated parts.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        return toVersionInfo(TTAdSdk.getAdManager().sdkVersion)
    }

    override fun getVersionInfo(): VersionInfo {
        return toVersionInfo(ADAPTER_VERSION)
    }

    /**
     * Only the context type is checked: no SDK setup happens here, and the configuration list is
     * not read.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        list: List<MediationConfiguration>
    ) {
        if (context !is Activity) {
            // TikTokAd初期化にはActivityが必要
            initializationCompleteCallback.onInitializationFailed(
                "TikTokAd SDK requires an Activity context to initialize"
            )
            return
        }

        initializationCompleteCallback.onInitializationSucceeded()
    }

    /**
     * A null context or a blank code ID reports failure and returns before adMobAdLoadCallback is
     * replaced, so a pending earlier callback stays stored.
     */
    override fun loadRewardedAd(
        mediationRewardedAdConfiguration: MediationRewardedAdConfiguration,
        mediationAdLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // AdMob側からはActivityではなくContextのみ受け渡しされる
        val context = mediationRewardedAdConfiguration.context ?: run {
            mediationAdLoadCallback.onFailure("Context is null")
            return
        }

        // コードIDをMediation設定から取得
        val codeId = mediationRewardedAdConfiguration.serverParameters.getString("parameter")
        if (codeId.isNullOrBlank()) {
            mediationAdLoadCallback.onFailure("CodeId is null or blank")
            return
        }

        // ロード完了を受け取るAdMob側のコールバック
        adMobAdLoadCallback = mediationAdLoadCallback

        // ロードリクエストのパラメータ作成
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920) // TODO 一旦全画面縦型を型決め打ち
            .setOrientation(1) //必须参数
            .setRewardName("reward") //奖励的名称
            .setRewardAmount(1) //奖励的数量
            .build()

        // ロードのリスナー
        val listener = object : TTAdNative.RewardVideoAdListener {
            // Clearing the ad and the rewarded callback makes a later showAd or interaction event
            // do nothing.
            override fun onError(code: Int, error: String) {
                isLoadSuccess.set(false)

                ttRewardVideoAd = null
                adMobRewardedAdCallback = null
                adMobAdLoadCallback?.onFailure(error)
            }

            // The interaction listener is attached before onSuccess, and the callback that
            // onSuccess returns is stored so later playback events can reach AdMob.
            override fun onRewardVideoAdLoad(rewardVideoAd: TTRewardVideoAd) {
                isLoadSuccess.set(true)

                ttRewardVideoAd = rewardVideoAd
                ttRewardVideoAd?.setRewardAdInteractionListener(ttRewardedInteractiveListener)
                adMobRewardedAdCallback = adMobAdLoadCallback?.onSuccess(this@TikTokAdMobRewardAdapter)
            }

            override fun onRewardVideoCached() {
                // TikTokのAdapterでは使われない
            }
        }

        // ロードリクエスト実行
        val adNative = TTAdSdk.getAdManager().createAdNative(context)
        adNative.loadRewardVideoAd(adSlot, listener)
    }

    /**
     * Does nothing when no load has succeeded, the context is not an Activity, or no ad is stored.
     */
    override fun showAd(context: Context) {
        // ロード完了済みの場合のみ表示
        if (isLoadSuccess.get()) {
            // Activityでない場合は表示しない
            val activity = (context as? Activity)
                ?: return

            ttRewardVideoAd?.showRewardVideoAd(activity)
        }
    }

    /**
     * This is a property initializer, so it runs at construction and is set before any
     * onRewardVideoAdLoad call, even though it is declared below loadRewardedAd.
     */
    private val ttRewardedInteractiveListener = object : TTRewardVideoAd.RewardAdInteractionListener {
        // One TikTok show event becomes two AdMob events, opened and then video start.
        override fun onAdShow() {
            adMobRewardedAdCallback?.onAdOpened()
            adMobRewardedAdCallback?.onVideoStart()
        }

        override fun onAdVideoBarClick() {
            adMobRewardedAdCallback?.reportAdClicked()
        }

        override fun onAdClose() {
            adMobRewardedAdCallback?.onAdClosed()
        }

        override fun onVideoComplete() {
            adMobRewardedAdCallback?.onVideoComplete()
        }

        override fun onVideoError() {
            adMobRewardedAdCallback?.onAdFailedToShow("")
        }

        // Amount and name are passed through exactly as the SDK reports them. For example,
        // rewardVerify true with 1 and "reward" yields a RewardItem with amount 1 and type
        // "reward". When rewardVerify is false, nothing is sent.
        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String) {
            // リワードが付与された場合

            if (rewardVerify) {
                adMobRewardedAdCallback?.onUserEarnedReward(
                    object : RewardItem {
                        override fun getAmount(): Int {
                            return rewardAmount
                        }

                        override fun getType(): String {
                            return rewardName
                        }
                    }
                )
            }
        }

        override fun onSkippedVideo() {
            // TikTokのAdapterでは使われない
        }

    }


    //
    // 以下、ヘルパーメソッド
    //

    private fun toVersionInfo(version: String): VersionInfo {
        val splits = version.split(".")
        return VersionInfo(splits[0].toInt(), splits[1].toInt(), splits[2].toInt())
    }

}
