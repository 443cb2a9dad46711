/*
 * Fetches the application config and the ban-word list from the config API and, on success, writes
 * the results into preferences, feature maintenance and the data store. fetchAppConfig takes the
 * settings block from the response and runs four apply steps. Each step reads string fields
 * through the small parsers below, so a missing field becomes false, zero or an empty value.
 * fetchBanWords retries the request before it replaces the stored ban words. Nothing is written
 * until a caller subscribes, because every write sits in doOnSuccess.
 */
package jp.bralevio.android.core.interactor

import io.reactivex.Single
import io.realm.RealmModel
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.api.ConfigApi
import jp.bralevio.android.core.api.response.Config
import jp.bralevio.android.core.api.response.GetApplicationConfigResponse
import jp.bralevio.android.core.api.response.GetBanWordsResponse
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.maintenance.FeatureMaintenance
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.store.DataStore

class AppConfigSync(
  private val api: ConfigApi,
  private val dataStore: DataStore<in RealmModel>,
  private val corePreferences: CorePreferences,
  private val appConfig: AppConfig,
  private val maintenance: FeatureMaintenance
) {
  /**
   * Only the exact string "1" counts as true; "true", "01" or null all give false.
   */
  private fun parseFlag(value: String?): Boolean = value == "1"
  private fun parseIntOrZero(value: String?): Int = value?.toIntOrNull() ?: 0
  /**
   * A null value becomes an empty string, which splits into one empty entry. Callers drop entries
   * they cannot match or parse, so "3, x,5" yields [3, 5] for the ages.
   */
  private fun splitCommaList(value: String?): List<String> =
    (value ?: "").split(",").map { it.trim() }

  private fun applyMaintenanceSettings(settings: Config?) {
    maintenance.isMaintenanceEnabled = parseFlag(settings?.isMaintenanced)

    // Paths that match no Feature are dropped without error, and a duplicated path gives a
    // duplicated entry.
    val features = splitCommaList(settings?.maintenanceFeatures)
      .mapNotNull { path -> Feature.values().firstOrNull { it.path == path } }
    maintenance.features = features
  }

  private fun applyNewsSettings(settings: Config?) {
    val newsVersion = parseIntOrZero(settings?.newsVersion)
    // An unchanged version returns early, so shouldShowNews and the stored title and URL keep
    // their values until the version changes.
    if (newsVersion == corePreferences.latestNewsVersion) {
      return
    }

    val newsUrl = settings?.newsUrl
    // News counts as unread only when a version and a non-blank URL are both present
    corePreferences.shouldShowNews = newsVersion != 0 && newsUrl.isNullOrBlank().not()
    corePreferences.latestNewsVersion = newsVersion
    corePreferences.newsTitle = settings?.newsTitle
    corePreferences.newsUrl = newsUrl
  }

  private fun applyIdCardSettings(settings: Config?) {
    corePreferences.idCardCheckRequiredAges =
      splitCommaList(settings?.idCardCheckRequiredAges)
        .mapNotNull { it.toIntOrNull() }
    corePreferences.idCardCheckRequiredGenders =
      splitCommaList(settings?.idCardCheckRequiredGenders)
        .mapNotNull { it.toIntOrNull() }
        .mapNotNull { genderValue -> Gender.values().firstOrNull { it.value == genderValue } }
    corePreferences.idCardCheckRequiredBlockerViewEnabled =
      parseFlag(settings?.isIdCardCheckRequiredBlockerViewEnabled)
    corePreferences.idCardCheckRequiredForPostingInTimeline =
      parseFlag(settings?.isIdCardCheckRequiredForPostingInTimeline)
    corePreferences.isIdCardCheckForced = parseFlag(settings?.isIdCardCheckForced)
  }

  private fun applyVersionSettings(settings: Config?) {
    corePreferences.latestAppVersion = parseIntOrZero(settings?.latestAndroidVersion)
    corePreferences.minimumAndroidVersionSupported = parseIntOrZero(settings?.minimumAndroidVersionSupported)
    // Kept as the raw string, empty when absent, unlike the integer version fields around it.
    corePreferences.minimumAppVersionRequired = settings?.minimumAndroidAppVersionRequired.orEmpty()
    // Clamped to a percentage: "150" becomes 100, "-5" becomes 0, and a non-numeric value gives 0.
    corePreferences.fiveAdsShowingPercent = parseIntOrZero(settings?.fiveAdShowingPercent).coerceIn(0..100)
    corePreferences.isPhoneNumberCheckRequiredBlockerViewEnabled =
      parseFlag(settings?.isPhoneNumberCheckRequiredBlockerViewEnabled)
    corePreferences.isOnBulkLikes = parseFlag(settings?.isOnBulkLikes)
  }

  /**
   * On error the request is resubscribed up to ten more times before it fails. The stored ban
   * words are replaced only after a successful response.
   */
  fun fetchBanWords(): Single<GetBanWordsResponse> =
    api.getBanWords()
      .retry(10L)
      .doOnSuccess { dataStore.replaceBanWords(it.banWords) }

  fun fetchAppConfig(): Single<GetApplicationConfigResponse> =
    api.getAppConfig(appConfig.appNameForConfig)
      .doOnSuccess { response ->
        val settings = response.app?.settings
        // All four steps run even when settings is null, so a response without an app or settings
        // block overwrites most stored values with their defaults.
        applyMaintenanceSettings(settings)
        applyNewsSettings(settings)
        applyIdCardSettings(settings)
        applyVersionSettings(settings)
      }
}
