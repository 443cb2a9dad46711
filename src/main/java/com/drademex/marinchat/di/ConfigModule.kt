/*
 * Declares the Koin module of singletons the core library reads for its configuration: app
 * settings, ad ids, feature switches, ID-card check icons, icon tints and API version switches.
 * Each single block runs on first lookup, so the system properties are read then, not when the
 * module is declared.
 */
package com.drademex.marinchat.di

import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.ads.AdsConfig
import jp.bralevio.android.core.interactor.ApiConfig
import jp.bralevio.android.core.TintRes
import jp.bralevio.android.core.resource.IconProvider
import jp.bralevio.android.core.settings.IdCardCheckSettings
import app.card.CardIcons
import org.koin.dsl.module

/**
 * The app's settings. The servers' base URLs come from the system properties
 * "marinchat.baseUrl" and "marinchat.configBaseUrl", by default the stand-in server on this
 * machine, and the debug configuration from "marinchat.debug" ("true"; off unless set); keys and
 * ids are placeholders.
 */
private val settings = module {
    single {
        // With no other property set, configBaseUrl, faqUrl and appSharingUrl all derive from this
        // value, and faqUrl is plain concatenation, so a baseUrl given without a trailing slash
        // yields a FAQ address with "faq" glued to its last segment.
        val baseUrl = System.getProperty("marinchat.baseUrl", "http://127.0.0.1:8080/")
        // Only the exact text "true" turns debug on; "TRUE" or "1" leave it off.
        AppConfig(
            isDebug = System.getProperty("marinchat.debug") == "true",
            baseUrl = baseUrl,
            configBaseUrl = System.getProperty("marinchat.configBaseUrl", baseUrl),
            shouldSendLanguageHeader = true,
            appNameForAppServer = "marinchat",
            appNameForConfig = "marinchat",
            idCheckAppName = "marinchat",
            idCheckSecretKey = "",
            idCheckFreeDays = 30,
            databaseName = "marinchat.realm",
            serverName = "",
            agoraAppId = "marinchat-agora-app",
            apiKey = "marinchat-api-key",
            appVersion = "1.0.0",
            appVersionKey = "",
            sharedKey = "",
            supportEmail = "support@example.com",
            supportLineId = "",
            faqUrl = baseUrl + "faq",
            appSharingUrl = baseUrl,
            recaptchaSiteKey = "marinchat-recaptcha-site-key",
            vipPriceJpYen = "¥600",
            iapProductIdVip = "vip",
            sharedStoreKey = "",
            twitterConsumerKey = "",
            twitterConsumerSecret = "",
            lineChannelId = "marinchat-line-channel",
            firstPostTextJP = "Hello! I just joined MarinChat.",
            iapGiftPrefix = "unban",
            deepLinkSchemeHashtag = "marinchat://hashtag/",
        )
    }
    // Every id in AdsConfig is given as an empty string.
    single {
        AdsConfig(
            fiveAppId = "",
            fiveInFeedSlotId = "",
            fiveInFeedDarkModeSlotId = "",
            fiveBannerSlotId = "",
            fiveRewardSlotId = "",
            adMobNativeAdUnitId = "",
            adMobBannerAdUnitId = "",
            adMobBannerWomanAdUnitId = "",
            adMobRewardAdUnitId = "",
            adMobRewardWomanAdUnitId = "",
            adMobInterstitialAdUnitId = "",
            adMobInterstitialWomanAdUnitId = "",
            isAmazonAdEnabled = false,
            amazonAdAppId = "",
            amazonAdBannerAdSlotId = "",
            tikTokAppId = "",
            tikTokAppName = "",
        )
    }
    // fullVersion is not passed, so its default of true applies.
    single {
        FeatureConfig(
            isIdCardCheckEnabled = true,
            isIdCheckEnabled = true,
            isPhoneNumberCheckEnabled = true,
            isPurchaseRestoreEnabled = true,
            isFullPurchaseDialogEnabled = true,
            shouldShowVipBanner = true,
            isAdsSupported = true,
            isAgeFilterSupported = true,
            isCallEnabled = true,
            isNotificationEnabled = true,
            isNotificationSwitchEnabled = true,
            isSettingsFragmentEnabled = true,
            isImageEnabled = true,
            isYayEnabled = false,
            isYayAppEnabled = false,
            exampleIdCardCheck = true,
            exampleCommonApi = true,
            minorSupport = true,
            hima = true,
            hashtag = true,
            hashtagSuggest = true,
            timelineCard = true,
            replyThread = true,
            noFilterSearch = true,
            initialPost = true,
            composeScreen = false,
            profileMenu = true,
        )
    }
    // These icon ids come from app.R through CardIcons, while the IconProvider below takes the
    // core library's TintRes ids.
    single { IdCardCheckSettings(CardIcons.driverLicense, CardIcons.insuranceCard) }
    single { IconProvider(TintRes.idCheckIcon, TintRes.iconSuccess, TintRes.iconFailure) }
    single { ApiConfig(isV2AllTimelineEnabled = true, isV2UserTimelineEnabled = true, isV3ActivityEnabled = true) }
}

/**
 * Exposes the private module for MarinChatApplication's startKoin call; every call returns the
 * same module instance.
 */
fun getConfigModule() = settings
