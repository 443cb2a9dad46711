/*
 * Decides whether the current user should be asked for ID card verification. It combines the
 * feature flag, server-synced preferences, the stored check status, message history and the
 * account age. Both prompt methods require that the feature is enabled, the user is unverified and
 * no check is pending. shouldShowIdCardCheck also needs a stored message from the user, and then
 * shows when the check is forced, required, or past the free window.
 * shouldPromptNewUserIdCardCheck shows only past that window.
 */
package jp.bralevio.android.core.interactor

import io.realm.RealmModel
import app.date.Clock
import java.util.concurrent.TimeUnit
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.api.response.IdCardCheckRequestStatus
import jp.bralevio.android.core.store.DataStore

class IdCardCheckPolicy(
  private val appConfig: AppConfig,
  private val featureConfig: FeatureConfig,
  private val corePreferences: CorePreferences,
  private val dataStore: DataStore<in RealmModel>,
  private val userInteractor: UserInteractor
) {
  private val requestStatus: IdCardCheckRequestStatus
    get() = IdCardCheckRequestStatus.fromValue(corePreferences.idCardCheckStatus)

  /**
   * A null currentUser makes the comparison false, so verification never counts as missing without
   * a user.
   */
  private fun isIdCardVerificationMissing(): Boolean =
    featureConfig.isIdCardCheckEnabled && userInteractor.currentUser?.idVerified == false

  private fun hasPendingCheck(): Boolean =
    corePreferences.idCardCheckRequired && isChecking()

  // The creation time arrives in seconds; the window runs for the configured number of days
  private fun isWithinRequiredDays(createdAtSeconds: Long): Boolean {
    val createdAtMillis = TimeUnit.SECONDS.toMillis(createdAtSeconds)
    val requiredEndMillis = createdAtMillis + TimeUnit.DAYS.toMillis(appConfig.idCheckFreeDays)
    val now = Clock.nowMillis()
    // For example, with 7 free days an account created 3 days ago is inside the window. One
    // created 8 days ago, or stamped in the future, is outside.
    return createdAtMillis <= now && requiredEndMillis >= now
  }

  /**
   * Compares the last submit time against a one-day threshold.
   */
  fun shouldRemindIdCardCheck(): Boolean =
    Clock.hasElapsed(
      lastDateMillis = corePreferences.lastIdCardCheckSubmitTime,
      thresholdMillis = TimeUnit.DAYS.toMillis(1L)
    )

  fun isChecking(): Boolean {
    return requestStatus.let {
      it == IdCardCheckRequestStatus.CHECKING || it == IdCardCheckRequestStatus.ALREADY_CHECKING
    }
  }

  fun shouldShowIdCardCheck(gender: Long): Boolean {
    if (!isIdCardVerificationMissing()) {
      return false
    }
    if (!(corePreferences.idCardCheckRequiredBlockerViewEnabled && !hasPendingCheck())) {
      return false
    }

    // The user is non-null here, because isIdCardVerificationMissing returns true only when
    // currentUser is non-null.
    val user = userInteractor.currentUser!!
    if (!dataStore.hasMessageFromUser(gender, user.id)) {
      return false
    }

    // When the check is forced or required, the free window is ignored; otherwise the prompt shows
    // only once the account is past it.
    return if (corePreferences.isIdCardCheckForced ||
      corePreferences.idCardCheckRequired ||
      !isWithinRequiredDays(userInteractor.currentUser!!.createdAt)
    ) {
      true
    } else {
      false
    }
  }

  fun shouldPromptNewUserIdCardCheck(): Boolean {
    // takeIf turns any failed gate into null, so the chain ends in false. Only when every gate
    // passes does the result depend on the free window.
    return isIdCardVerificationMissing()
      .takeIf { it && corePreferences.idCardCheckRequiredForPostingInTimeline && !hasPendingCheck() }
      ?.let { !isWithinRequiredDays(userInteractor.currentUser!!.createdAt) }
      ?: false
  }
}
