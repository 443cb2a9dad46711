/*
 * Immutable set of app, slot and ad unit IDs for Five, AdMob, Amazon and TikTok, plus debug and
 * Amazon on/off flags, which AdsManager reads during SDK setup and when it picks ad units by user
 * gender.
 */
package jp.bralevio.android.core.ads

data class AdsConfig(
    val isDebug: Boolean = false,
    val fiveAppId: String,
    val fiveInFeedSlotId: String,
    val fiveInFeedDarkModeSlotId: String,
    val fiveBannerSlotId: String,
    val fiveRewardSlotId: String,
    val adMobNativeAdUnitId: String,
    val adMobBannerAdUnitId: String,
    val adMobBannerWomanAdUnitId: String,
    val adMobRewardAdUnitId: String,
    val adMobRewardWomanAdUnitId: String,
    val adMobInterstitialAdUnitId: String,
    val adMobInterstitialWomanAdUnitId: String,
    val isAmazonAdEnabled: Boolean,
    val amazonAdAppId: String,
    val amazonAdBannerAdSlotId: String,

    val tikTokAppId: String,
    val tikTokAppName: String,
)
