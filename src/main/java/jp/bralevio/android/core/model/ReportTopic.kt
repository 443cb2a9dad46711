/*
 * Lists report topics, each pairing a display string resource with an analytics key; a lookup by
 * string id resolves a chosen label back to its topic.
 */
package jp.bralevio.android.core.model

import jp.bralevio.android.core.StringRes

enum class ReportTopic(val stringId: Int, val analyticsKey: String) {
    PROHIBITED_BEHAVIOR(StringRes.reportTopicProhibitedBehavior, "prohibited_behavior"),
    ID_CARD_CHECK(StringRes.reportTopicIdCardCheck, "id_verification"),
    BUG_REPORT(StringRes.reportTopicBugReport, "bug_report"),
    NOTIFICATIONS_NOT_RECEIVED(StringRes.reportTopicNotificationsNotReceived, "notifications"),
    HOW_TO_USE_APP(StringRes.reportTopicHowToUseApp, "how_to_use"),
    DELETE_OLD_ACCOUNT(StringRes.reportTopicDeleteOldAccount, "delete_old_account"),
    ACCOUNT_DELETED(StringRes.reportTopicAccountDeleted, "banned"),
    ACCOUNT_TEMPORARY_BANNED(StringRes.reportTopicAccountTemporaryBanned, "temporary_banned"),
    OTHER(StringRes.other, "other");

    companion object {
        /**
         * Never returns null: an id matching no topic falls back to OTHER, unlike Region.find. If
         * two topics shared a string id, the first one declared would win.
         */
        fun fromStringId(stringId: Int) = enumValues<ReportTopic>().firstOrNull { it.stringId == stringId } ?: OTHER
    }
}
