/*
 * Holds the app's settings as one immutable value: server and config endpoints, app names,
 * ID-check settings, database name, keys for outside services, support contacts, purchase IDs and
 * the hashtag deep-link scheme. As a data class, it gets value equality and copy().
 */
package jp.bralevio.android.core

data class AppConfig(
    val isDebug: Boolean,
    val baseUrl: String,
    val configBaseUrl: String,
    val shouldSendLanguageHeader: Boolean,
    val appNameForAppServer: String,
    val appNameForConfig: String,
    val idCheckAppName: String,
    val idCheckSecretKey: String,
    val idCheckFreeDays: Long,
    val databaseName: String,
    val serverName: String,
    val agoraAppId: String,
    val apiKey: String,
    val appVersion: String,
    val appVersionKey: String,
    val sharedKey: String,
    val supportEmail: String,
    val supportLineId: String,
    val faqUrl: String,
    val appSharingUrl: String,
    val recaptchaSiteKey: String,
    val vipPriceJpYen: String,
    val iapProductIdVip: String,
    val sharedStoreKey: String,
    val twitterConsumerKey: String,
    val twitterConsumerSecret: String,
    val lineChannelId: String,
    val firstPostTextJP: String,
    val iapGiftPrefix: String,
    val deepLinkSchemeHashtag: String
) {
    /** The intent extra that carries a hashtag to HashtagActivity. */
    val hashtagExtraKey: String get() = "hashtag"
    /**
     * Returns the same "hashtag" key as hashtagExtraKey, so both names read one value.
     */
    fun tagExtraKey() = hashtagExtraKey
}
