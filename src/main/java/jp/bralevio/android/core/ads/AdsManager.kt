/*
 * Coordinates ads: the constructor initializes the ad SDKs, and the methods pick ad unit IDs by
 * the current user's gender, skip ads for VIP users, and gate interstitials and rewarded features
 * on per-cause counters held in CorePreferences. Interstitials flow through
 * recordInterstitialEvent, then maybeShowInterstitial, then loadInterstitial. For rewarded
 * features, callers check runWithRewardGate, count actions with recordRewardAction, and clear the
 * count through showRewardedAd, which also emits on rewardEvents.
 */
package jp.bralevio.android.core.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.amazon.device.ads.AdRegistration
import com.applovin.sdk.AppLovinPrivacySettings
import com.five_corp.ad.FiveAd
import com.five_corp.ad.FiveAdConfig
import com.five_corp.ad.FiveAdFormat
import com.google.android.gms.ads.MobileAds
import ads.sdk.TikTokSdkInitializer
import app.date.Clock
import app.support.Device
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.DialogPresenter
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.Gender
import jp.bralevio.ads.adloader.AdInterstitialLoader
import jp.bralevio.ads.adloader.BannerAdBinder
import jp.bralevio.ads.adloader.BannerAdLoader
import jp.bralevio.ads.adloader.FiveAdViewLoader
import jp.bralevio.ads.adloader.RewardedAdLoader
import kotlin.reflect.KMutableProperty0

class AdsManager(
    context: Context,
    private val device: Device,
    private val adsConfig: AdsConfig,
    private val corePreferences: CorePreferences,
    private val userInteractor: UserInteractor,
) {
    /**
     * SDKs are initialized when the manager is constructed, and isDebug switches Five, Amazon and
     * TikTok into their test or logging modes.
     */
    init {
        MobileAds.initialize(context)

        FiveAd.initialize(context, FiveAdConfig(adsConfig.fiveAppId).apply {
            formats = EnumSet.of(
                FiveAdFormat.CUSTOM_LAYOUT, FiveAdFormat.INTERSTITIAL_LANDSCAPE,
                FiveAdFormat.INTERSTITIAL_PORTRAIT, FiveAdFormat.VIDEO_REWARD
            )
            isTest = adsConfig.isDebug
        })


        // Amazon registration runs only when enabled, and showBanner checks the same flag to
        // choose the Amazon-backed banner binder.
        if (adsConfig.isAmazonAdEnabled) {
            AdRegistration.getInstance(adsConfig.amazonAdAppId, context)
            AdRegistration.enableLogging(adsConfig.isDebug)
            AdRegistration.enableTesting(adsConfig.isDebug)
        }

        TikTokSdkInitializer.initialize(
            context,
            adsConfig.tikTokAppId,
            adsConfig.tikTokAppName,
            adsConfig.isDebug
        )
        AppLovinPrivacySettings.setHasUserConsent(true, context)
    }

    /**
     * Runs after the cause's counter was incremented. The counter is reset to 0 only once loading
     * completes, so a load that fails or is still running leaves it at or above the threshold, and
     * the next event tries again.
     */
    private fun maybeShowInterstitial(baseView: BaseView, cause: ActivityEvent) {
        val counter = getInterstitialCounter(cause)
        // createdAt is in seconds and is converted to milliseconds; with no user or no createdAt
        // it falls back to 0.
        val isUserCreatedWithinLast30D = Clock.isOlderThan(
            TimeUnit.SECONDS.toMillis(userInteractor.currentUser?.createdAt ?: 0L),
            TimeUnit.DAYS.toMillis(30)
        ).not()
        // Female users, and especially recently registered ones, use their own thresholds.
        val threshold = when {
            // The recent-female branch must stay first, because every user it matches also matches
            // the plain female branch below.
            isFemale() && isUserCreatedWithinLast30D -> cause.newFemaleThreshold
            isFemale() -> cause.femaleThreshold
            else -> cause.threshold
        }
        if (counter.get() >= threshold) {
            val adLoader = baseView.adInterstitialLoader
            baseView.addDisposable(
                loadInterstitial(adLoader).subscribe {
                    counter.set(0)
                    adLoader.showInterstitial()
                }
            )
        }
    }

    /**
     * Returns bound property references into CorePreferences, so a single get/set path increments
     * or resets whichever counter the cause selects; the when needs a branch for every
     * ActivityEvent value.
     */
    private fun getInterstitialCounter(cause: ActivityEvent): KMutableProperty0<Int> {
        return when (cause) {
            ActivityEvent.PROFILE_VISIT -> corePreferences::adsInterstitialProfileVisitCount
            ActivityEvent.CHAT_MESSAGE_SEND -> corePreferences::adsInterstitialChatMessageSendCount
        }
    }

    private fun getRewardCounter(cause: AnalyticsEvent): KMutableProperty0<Int> {
        return when (cause) {
            AnalyticsEvent.USER_SEARCH -> corePreferences::adsRewardUserSearchCount
            AnalyticsEvent.CHAT_ROOM_CREATE -> corePreferences::adsRewardChatRoomCreateCount
        }
    }

    private fun isFemale(): Boolean {
        return userInteractor.currentUser?.gender == Gender.FEMALE.value
    }

    /**
     * VIP users never touch the counter. For others the count rises by one before the threshold
     * check, so with a threshold of 3 the third recorded event triggers the load.
     */
    fun recordInterstitialEvent(baseView: BaseView, cause: ActivityEvent) {
        if (!shouldShowAds()) return

        val counter = getInterstitialCounter(cause)
        counter.set(counter.get() + 1)
        maybeShowInterstitial(baseView, cause)
    }

    /**
     * Unlike recordInterstitialEvent, this has no VIP check; runWithRewardGate only reads this
     * count, so callers must record actions themselves.
     */
    fun recordRewardAction(cause: AnalyticsEvent) {
        val counter = getRewardCounter(cause)
        counter.set(counter.get() + 1)
    }

    fun shouldShowAds(): Boolean {
        // True when there is no current user or vip is false or null; only vip == true turns ads
        // off.
        return userInteractor.currentUser?.vip != true
    }

    fun loadBannerView(context: Context): Single<View> {
        if (shouldShowAds()) {
            return FiveAdViewLoader.loadFiveAdView(
                context,
                adsConfig.fiveBannerSlotId,
                device.screenSize.width
            )
        }

        // Returns an error Single rather than an empty one, so subscribers must handle onError
        // when ads are off.
        return Single.error(Throwable("Ad is not enabled"))
    }

    fun loadInterstitial(adLoader: AdInterstitialLoader): Completable {
        val adUnitId = when {
            isFemale() -> adsConfig.adMobInterstitialWomanAdUnitId
            else -> adsConfig.adMobInterstitialAdUnitId
        }
        return adLoader.loadInterstitial(adUnitId)
    }

    fun loadAdMobReward(adMobRewardAdLoader: RewardedAdLoader): Completable {
        val adUnitId = when {
            isFemale() -> adsConfig.adMobRewardWomanAdUnitId
            else -> adsConfig.adMobRewardAdUnitId
        }
        return adMobRewardAdLoader.loadRewardedAd(adUnitId)
    }

    fun resetRewardCounter(cause: AnalyticsEvent) {
        getRewardCounter(cause).set(0)
    }

    fun showBanner(lifecycle: Lifecycle, containerView: ViewGroup) {
        if (!shouldShowAds()) return

        val admobUnitId = when (isFemale()) {
            true -> adsConfig.adMobBannerWomanAdUnitId
            false -> adsConfig.adMobBannerAdUnitId
        }
        if (adsConfig.isAmazonAdEnabled) {
            val binder = BannerAdBinder(
                lifecycle = lifecycle,
                adMobBannerAdUnitId = admobUnitId,
                amazonAdBannerAdSlotId = adsConfig.amazonAdBannerAdSlotId
            )
            binder.attachBanner(containerView)

        } else {
            BannerAdLoader.loadBannerAd(lifecycle, containerView, admobUnitId)
        }
    }

    private val rewardEventsSubject = PublishSubject.create<Unit>()
    /**
     * hide() exposes the subject as a plain Observable so outside code cannot emit, and because it
     * is a PublishSubject, late subscribers miss earlier reward events.
     */
    val rewardEvents = rewardEventsSubject.hide()

    /**
     * The callback passed to the loader resets the cause's reward counter when a cause is given,
     * then emits on rewardEvents.
     */
    fun showRewardedAd(adLoader: RewardedAdLoader, cause: AnalyticsEvent?) {
        adLoader.showRewardedAd {
            cause?.let { resetRewardCounter(it) }
            rewardEventsSubject.onNext(Unit)
        }
    }

    /**
     * VIP users always run action. Others run it only while the cause's count is below its
     * threshold: for USER_SEARCH (threshold 5), a count of 5 shows the purchase dialog instead.
     */
    fun runWithRewardGate(
        dialogs: DialogPresenter,
        cause: AnalyticsEvent,
        action: () -> Unit
    ) {
        if (!shouldShowAds()) {
            action()
            return
        }

        val count = getRewardCounter(cause).get()
        if (count >= cause.threshold) {
            dialogs.showPurchaseDialog(cause)
        } else {
            action()
        }
    }
}
