/*
 * Holds the feature switches passed in once at construction. The first group are public
 * properties; the rest are private and read only through the accessor methods below.
 */
package jp.bralevio.android.core

/**
 * The host app's feature switches, fixed at creation. Screens and presenters read them to show or
 * skip a feature.
 */
class FeatureConfig(
    val isIdCardCheckEnabled: Boolean,
    val isIdCheckEnabled: Boolean,
    val isPhoneNumberCheckEnabled: Boolean,
    val isPurchaseRestoreEnabled: Boolean,
    val isFullPurchaseDialogEnabled: Boolean,
    val shouldShowVipBanner: Boolean,
    val isAdsSupported: Boolean,
    val isAgeFilterSupported: Boolean,
    val isCallEnabled: Boolean,
    val isNotificationEnabled: Boolean,
    val isNotificationSwitchEnabled: Boolean,
    val isSettingsFragmentEnabled: Boolean,
    val isImageEnabled: Boolean,
    val isYayEnabled: Boolean,
    val isYayAppEnabled: Boolean,
    val exampleIdCardCheck: Boolean,
    val exampleCommonApi: Boolean,
    private val minorSupport: Boolean,
    private val hima: Boolean,
    private val hashtag: Boolean,
    private val hashtagSuggest: Boolean,
    private val timelineCard: Boolean,
    private val replyThread: Boolean,
    private val noFilterSearch: Boolean,
    private val initialPost: Boolean,
    private val composeScreen: Boolean,
    private val profileMenu: Boolean,
    // The full version offers LINE sign-in and restoring an account kept on this device.
    private val fullVersion: Boolean = true,
) {
    /**
     * The property's generated getter already has the JVM name isIdCardCheckEnabled, so this
     * function needs another JVM name to avoid a clash; Kotlin callers can use either form.
     */
    @JvmName("idCardCheckEnabled")
    fun isIdCardCheckEnabled() = isIdCardCheckEnabled
    /**
     * Both this and hasIdCardCheck return the isIdCardCheckEnabled switch, not isIdCheckEnabled.
     */
    fun isIdVerificationEnabled() = isIdCardCheckEnabled
    fun hasIdCardCheck() = isIdCardCheckEnabled
    fun isMinorSupportEnabled() = minorSupport
    fun isHimaEnabled() = hima
    fun isHashtagEnabled() = hashtag
    fun isHashtagSuggestEnabled() = hashtagSuggest
    fun isTimelineCardEnabled() = timelineCard
    fun isReplyThreadEnabled() = replyThread
    fun isNoFilterSearchEnabled() = noFilterSearch
    fun isInitialPostEnabled() = initialPost
    fun isComposeScreenEnabled() = composeScreen
    fun isProfileMenuEnabled() = profileMenu
    fun isFullVersion() = fullVersion
}
