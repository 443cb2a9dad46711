/*
 * Holds application configuration values, such as maintenance, news, version, ID card and phone
 * check settings. All sixteen fields are nullable strings defaulting to null, so even flags and
 * numbers arrive as text. Any boolean or numeric use needs parsing from that text first.
 */
package jp.bralevio.android.core.api.response

class Config(
    val isMaintenanced: String? = null,
    val newsVersion: String? = null,
    val newsTitle: String? = null,
    val newsUrl: String? = null,
    val latestAndroidVersion: String? = null,
    val fiveAdShowingPercent: String? = null,
    val idCardCheckRequiredAges: String? = null,
    val idCardCheckRequiredGenders: String? = null,
    val isIdCardCheckRequiredBlockerViewEnabled: String? = null,
    val isIdCardCheckRequiredForPostingInTimeline: String? = null,
    val isIdCardCheckForced: String? = null,
    val maintenanceFeatures: String? = null,
    val minimumAndroidAppVersionRequired: String? = null,
    val minimumAndroidVersionSupported: String? = null,
    val isPhoneNumberCheckRequiredBlockerViewEnabled: String? = null,
    val isOnBulkLikes: String? = null
)
