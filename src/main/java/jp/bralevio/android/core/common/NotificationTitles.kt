/*
 * Maps each AdditionalSetting value to the string resource used as its title, and exposes that
 * mapping under two more names for callers.
 */
package jp.bralevio.android.core.common

import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.notificationsettings.AdditionalSetting

fun AdditionalSetting.titleId(): Int =
    when (this) {
        AdditionalSetting.NOTIFICATION_CHAT -> StringRes.notificationChat
        AdditionalSetting.NOTIFICATION_FOLLOW -> StringRes.notificationFollow
        AdditionalSetting.NOTIFICATION_FOLLOW_ACCEPT -> StringRes.notificationFollowAccept
        AdditionalSetting.NOTIFICATION_FOLLOW_REQUEST -> StringRes.notificationFollowRequest
        AdditionalSetting.NOTIFICATION_FOOTPRINT -> StringRes.notificationFootprint
        AdditionalSetting.NOTIFICATION_DAILY_SUMMARY -> StringRes.notificationDailySummary
        AdditionalSetting.NOTIFICATION_LIKE -> StringRes.notificationLike
        AdditionalSetting.NOTIFICATION_PROFILE_SCREENSHOT -> StringRes.notificationProfileScreenshot
        AdditionalSetting.NOTIFICATION_REPLY -> StringRes.notificationReply
        AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS -> StringRes.allowIncomingVoiceCalls
        AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS -> StringRes.allowIncomingVideoCalls
        AdditionalSetting.MUTUAL_CHAT -> StringRes.mutualChat
        AdditionalSetting.VIP_INVISIBLE_FOOTPRINT -> StringRes.vipInvisibleFootprint
    }

/** titleId under the callers' name: RowFactory's extension form and ChatSettingsPresenter's plain form. */
fun AdditionalSetting.titleResId(): Int = titleId()

/**
 * JvmName gives the plain function a distinct JVM name, because the extension titleResId above
 * compiles to the same static signature taking an AdditionalSetting.
 */
@JvmName("titleResIdOf")
fun titleResId(setting: AdditionalSetting): Int = setting.titleId()
