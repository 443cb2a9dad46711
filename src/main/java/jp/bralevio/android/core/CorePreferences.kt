/*
 * Keeps the app's saved settings and session state as Kotpref properties, all stored in one
 * SharedPreferences file named after the package. Several lists and one user object are stored as
 * JSON strings in private string preferences and converted by public getters and setters.
 * registerListener first runs migrateTo, which upgrades old keys step by step against a stored
 * schema version, and then forwards each changed key into a BehaviorSubject. resetKeepingSome
 * clears everything except a few user choices and marks the schema as current.
 */
package jp.bralevio.android.core

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.bulk
import com.chibatching.kotpref.enumpref.enumValuePref
import app.support.fromJson
import app.support.json
import app.date.Clock
import java.util.concurrent.TimeUnit
import io.reactivex.subjects.BehaviorSubject
import jp.bralevio.android.core.maintenance.Feature
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.common.view.NightMode as DarkMode

class CorePreferences(context: Context) : KotprefModel(context) {

    /**
     * Replays the most recent changed key to new subscribers; it starts as an empty string, which
     * also stands for a change that came with no key.
     */
    private val subject = BehaviorSubject.createDefault("")

    /**
     * Kept in a field because SharedPreferences holds its change listeners weakly; a null key,
     * which Android can report after clear(), is passed on as an empty string.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        subject.onNext(key ?: "")
    }

    /**
     * Reads 0 when nothing is stored; it was written as an int before migration step 1.
     */
    var currentUserId by longPref(0, "current_user_id")

    var accessToken by stringPref("", "access_token")

    /**
     * Gender is stored by its int value; migration step 0 deletes this key, so older data falls
     * back to Gender.NONE.
     */
    private var _lastSearchConditionsGender by intPref(Gender.NONE.value, "last_search_conditions_gender")
    var lastSearchConditionsGender: Gender
        get() = Gender.valueOf(_lastSearchConditionsGender)
        set(value) {
            _lastSearchConditionsGender = value.value
        }
    var lastSearchConditionsFromAge by intPref(User.AGE_MIN, "last_search_conditions_from_age")
    var lastSearchConditionsToAge by intPref(User.AGE_MAX, "last_search_conditions_to_age")
    var lastSearchConditionsPlace by stringPref("", "last_search_conditions_place")
    var lastSearchConditionsNickname by stringPref("", "last_search_conditions_nickname")
    var lastSearchConditionsBiography by stringPref("", "last_search_conditions_biography")
    /**
     * Preferences declared without a key are stored under the property name, which is Kotpref's
     * default.
     */
    var lastSearchConditionsNoRecentPenalty by booleanPref(false)
    var lastSearchConditionsRecommendEnabled by booleanPref(true)
    var lastSearchConditionsRecentlyCreated by booleanPref(false)

    /**
     * Written through setLastLikeAllAt and read by isLikeAllAvailable and lastTimelineCardTime; 0
     * means no like-all has been recorded.
     */
    var lastFirstPostPromoteLikeTimeMillis by longPref(0L)

    var shouldShowTerm by booleanPref(true, "should_show_term")

    /**
     * Held in seconds, unlike the millisecond timestamps elsewhere in this class.
     */
    var lastTimeRoomUpdatedSeconds by longPref(0L, "last_update_room")

    var latestAppVersion by intPref(0, "latest_app_version")
    var minimumAppVersionRequired by stringPref("0.0.0")
    var minimumAndroidVersionSupported by intPref(0)
    var hasReviewedApp by booleanPref(false, "app_reviewed")
    var upgradeDialogShown by booleanPref(false, "upgrade_dialog_shown")
    fun setUpgradeShown(shown: Boolean) { upgradeDialogShown = shown }

    var isServerMaintenancing by booleanPref(false, "is_maintenance")

    // The page that the maintenance dialog's button opens.
    var maintenanceUrl by nullableStringPref(null, "maintenance_url")

    var hasUnreadNotifications by booleanPref(false, "unread_notifications")

    var chatRoomCreatingCount by intPref(0, "chat_room_creating_count")

    private var matchCallOpponent by nullableStringPref(null, "match_call_opponent")
    /**
     * Stored as JSON in matchCallOpponent; assigning null stores null, and reading with nothing
     * stored gives null.
     */
    var matchCallOpponentUser: User?
        get() = matchCallOpponent?.let { fromJson<User>(it) }
        set(value) {
            matchCallOpponent = value?.json()
        }

    var isCallCameraOn by booleanPref(true)
    var isCallMicrophoneOn by booleanPref(true)
    var isCallSpeakerOn by booleanPref(false)

    /**
     * Defaults are 50 for background music and ringback, and 100 for audio input and output.
     */
    var callBgmVolumePercentage by intPref(50)
    var callRingbackToneVolumePercentage by intPref(50)
    var callAudioInputVolumePercentage by intPref(100)
    var callAudioOutputVolumePercentage by intPref(100)

    var latestNewsVersion by intPref(0, "news_version")
    var newsTitle by nullableStringPref(null, "news_title")
    var newsUrl by nullableStringPref(null, "news_url")
    var shouldShowNews by booleanPref(false, "news_show")

    /**
     * Ad counters; within this class only resetKeepingSome sets them back to 0, through clear().
     */
    var adsRewardUserSearchCount by intPref(0, "ads_search_count")
    var adsRewardChatRoomCreateCount by intPref(0, "ads_chat_room_create_count")
    var adsInterstitialProfileVisitCount by intPref(0, "ads_profile_visiting_count")
    var adsInterstitialChatMessageSendCount by intPref(0, "ads_chat_message_send_count")
    var fiveAdsShowingPercent by intPref(50, "five_ad_showing_percent")

    var appLanguage by stringPref("", "app_language")

    var lastIdCardCheckSubmitTime by longPref(0L, "last_id_card_check_submit_time")

    var idCardCheckStatus by nullableStringPref(default = null, key = "id_card_check_status")

    var idCardCheckRequired by booleanPref(default = false, key = "id_card_check_required")

    /**
     * One of the few values that resetKeepingSome carries over; the other ID-card fields are
     * wiped.
     */
    var idCardCheckSubmittedCount by longPref(0L, "id_card_check_submitted_count")

    var idCardCheckRequiredBlockerViewEnabled by booleanPref(
        default = true,
        key = "id_card_check_required_blocker_view_enabled"
    )

    var idCardCheckRequiredForPostingInTimeline by booleanPref(
        default = false,
        key = "id_card_check_required_for_posting_in_timeline"
    )

    var isIdCardCheckForced by booleanPref(default = false, key = "is_id_card_check_forced")

    var lastVipSubscriptionCheckedTime by longPref(0L, "last_vip_subscription_checked_time")

    private var _idCardCheckRequiredAges by nullableStringPref(null, "id_card_check_required_ages")
    /**
     * Decoded from a JSON array on every read, and read as an empty list when nothing is stored.
     * Example: a stored "[18,19]" reads as listOf(18, 19).
     */
    var idCardCheckRequiredAges: List<Int>
        get() = (_idCardCheckRequiredAges?.let {
            fromJson<Array<Int>>(it)
        } ?: arrayOf<Int>()).asList()
        set(value) {
            _idCardCheckRequiredAges = value.json()
        }

    private var _idCardCheckRequiredGenders by nullableStringPref(null, "id_card_check_required_genders")
    var idCardCheckRequiredGenders: List<Gender>
        get() = (_idCardCheckRequiredGenders?.let {
            fromJson<Array<Gender>>(it)
        } ?: arrayOf<Gender>()).asList()
        set(value) {
            _idCardCheckRequiredGenders = value.json()
        }

    private var _maintenancingFeatures by nullableStringPref(null, "maintenance_features")
    /**
     * Uses the same JSON-array storage as the ID-card lists, so a missing value reads as an empty
     * list.
     */
    var maintenancingFeatures: List<Feature>
        get() = (_maintenancingFeatures?.let {
            fromJson<Array<Feature>>(it)
        } ?: arrayOf<Feature>()).asList()
        set(value) {
            _maintenancingFeatures = value.json()
        }

    var phoneNumberCheckRequired by booleanPref(default = false)

    var phoneNumberCheckCompleted by booleanPref(default = false)

    var isPhoneNumberCheckRequiredBlockerViewEnabled by booleanPref(default = false)

    var isFirstPostPromoteBannerEnabled by booleanPref(default = false)

    var isIdRegistrationSkipped by booleanPref(default = false)

    var isOnBulkLikes by booleanPref(default = false, key = "is_on_bulk_likes")

    /** Like-all is offered while the server turns it on and a day has passed since the last one. */
    fun isLikeAllAvailable() =
        isOnBulkLikes && Clock.isOlderThan(lastFirstPostPromoteLikeTimeMillis, TimeUnit.DAYS.toMillis(1))

    fun setLastLikeAllAt(timeMillis: Long) {
        lastFirstPostPromoteLikeTimeMillis = timeMillis
    }

    /** The timeline card promotes the same first-post tag, so it waits on the last like-all. */
    fun lastTimelineCardTime() = lastFirstPostPromoteLikeTimeMillis

    /**
     * Depends only on isFirstPostPromoteBannerEnabled; any waiting on lastTimelineCardTime is left
     * to callers.
     */
    fun shouldShowTimelineCard() = isFirstPostPromoteBannerEnabled

    /**
     * Schema version of the stored data, checked against the target in migrateTo. A fresh install
     * reads 0, so every step runs once, mostly removing keys that are not there.
     */
    private var version by intPref(0, "current_version")

    /**
     * Applies each step from the stored version up to to - 1 inside one editor, then records to.
     * Example: a stored 4 with to = 7 runs steps 4, 5 and 6 and stores 7. If the stored version is
     * already 7 or higher, no step runs and to is written.
     */
    fun migrateTo(to: Int = 7) {
        preferences.edit {
            for (i in version until to) migrate(i)
            putInt("current_version", to)
        }
    }

    private fun SharedPreferences.Editor.migrate(version: Int) {
        when (version) {
            0 -> {
                remove("last_search_conditions_gender")
            }
            1 -> {
                // The user id was stored as an int before; store it again as a long.
                val oldUserId = preferences.getInt("current_user_id", 0)
                // The removal and the putLong go to the same editor; the later putLong is the
                // value that gets committed.
                remove("current_user_id")
                putLong("current_user_id", oldUserId.toLong())
            }
            2 -> {
                remove("is_on_webrtc")
                remove("is_match_call_enabled")
            }
            3 -> {
                remove("last_fcm_token")
            }
            4 -> {
                // With these keys gone, the news version reads as 0 and both ID-card lists read as
                // empty until they are written again.
                remove("news_version")
                remove("id_card_check_required_ages")
                remove("id_card_check_required_genders")
            }
            5 -> {
                remove("dark_theme_mode")
            }
            6 -> {
                remove("isAgoraEnabled")
                remove("is_server_name_prefix_for_webrtc_room_id_enabled")
            }
            else -> Unit// Add new migration here.
        }
    }

    /**
     * Matches the file name that Android's default shared preferences use, so this model reads and
     * writes that same file.
     */
    override val kotprefName: String
        get() = "${context.packageName}_preferences"

    /**
     * Copies the kept values into locals before clear() and writes them back in one bulk edit.
     * Setting version to 7 means the next migrateTo() call runs no step. The this@CorePreferences
     * qualifier is needed because the locals shadow the properties.
     */
    fun resetKeepingSome() {
        val shouldShowTerm = shouldShowTerm
        val hasReviewedApp = hasReviewedApp
        val appLanguage = this@CorePreferences.appLanguage
        val idCardCheckSubmittedCount = idCardCheckSubmittedCount
        val darkThemeMode = darkThemeMode
        // clear() also removes current_version, so the bulk block below has to write it again.
        clear()
        bulk {
            version = 7
            this@CorePreferences.shouldShowTerm = shouldShowTerm
            this@CorePreferences.hasReviewedApp = hasReviewedApp
            this@CorePreferences.appLanguage = appLanguage
            this@CorePreferences.idCardCheckSubmittedCount = idCardCheckSubmittedCount
            this@CorePreferences.darkThemeMode = darkThemeMode
        }
    }

    /**
     * Stored under the key darkThemeMode, which is not the dark_theme_mode key removed in
     * migration step 5.
     */
    var darkThemeMode by enumValuePref(default = DarkMode.SYSTEM)
    var lastHimaNowPostedTimeMillis by longPref(0L)
    var shouldShowHimaNowMutualChatAlert: Boolean by booleanPref(default = true)

    /**
     * Migrations run before the listener is registered, so the stored data already matches the
     * current schema when keys start reaching the subject.
     */
    fun registerListener() {
        migrateTo()
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }
}
