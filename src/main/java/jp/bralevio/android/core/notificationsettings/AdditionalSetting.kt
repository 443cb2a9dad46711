/*
 * Pairs each notification-related setting with a label string and a function that reads its on/off
 * state from an AdditionalSettingsResponse.Settings object. NotificationSettingsPresenterImpl.load
 * runs every entry's selector against one response to fill its map of current states, so adding an
 * entry here adds a key to that map.
 */
package jp.bralevio.android.core.notificationsettings

import jp.bralevio.android.core.api.response.AdditionalSettingsResponse

/**
 * label may be null; settingSelector takes the parsed Settings and returns this entry's state,
 * from a response property or a fixed value.
 */
enum class AdditionalSetting(val label: String?, val settingSelector: (AdditionalSettingsResponse.Settings) -> Boolean) {
    NOTIFICATION_CHAT("chat", AdditionalSettingsResponse.Settings::notificationChat),
    NOTIFICATION_FOLLOW("follow", AdditionalSettingsResponse.Settings::notificationFollow),
    NOTIFICATION_FOLLOW_ACCEPT("follow_accept", AdditionalSettingsResponse.Settings::notificationFollowAccept),
    NOTIFICATION_FOLLOW_REQUEST("follow_request", AdditionalSettingsResponse.Settings::notificationFollowRequest),
    NOTIFICATION_FOOTPRINT("footprint", AdditionalSettingsResponse.Settings::notificationFootprint),
    NOTIFICATION_DAILY_SUMMARY("daily_summary", AdditionalSettingsResponse.Settings::notificationDailySummary),
    NOTIFICATION_LIKE("like", AdditionalSettingsResponse.Settings::notificationLike),
    NOTIFICATION_PROFILE_SCREENSHOT("profile_screenshot", AdditionalSettingsResponse.Settings::notificationProfileScreenshot),
    NOTIFICATION_REPLY("reply", AdditionalSettingsResponse.Settings::notificationReply),

    // These settings are not read from the response and always report false.
    ALLOW_INCOMING_VOICE_CALLS("phone_setting", { false }),
    ALLOW_INCOMING_VIDEO_CALLS("video_setting", { false }),
    MUTUAL_CHAT("mutual_chat", { false }),
    /**
     * This entry reads vipInvisibleFootprintMode from the response.
     */
    VIP_INVISIBLE_FOOTPRINT("vip_invisible_footprint", AdditionalSettingsResponse.Settings::vipInvisibleFootprintMode),
    ;
}
