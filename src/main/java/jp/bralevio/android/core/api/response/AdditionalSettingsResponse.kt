/*
 * Models a response whose JSON key is "setting". Gson maps it onto settings through
 * SerializedName, and settings stays null when the key is absent.
 */
package jp.bralevio.android.core.api.response

import com.google.gson.annotations.SerializedName

class AdditionalSettingsResponse(
    @SerializedName("setting") val settings: Settings? = null
) {

    /**
     * Holds ten notification and footprint flags, each false unless given.
     */
    class Settings(
        val notificationLike: Boolean = false,
        val notificationReply: Boolean = false,
        val notificationFollow: Boolean = false,
        val notificationChat: Boolean = false,
        val notificationFollowRequest: Boolean = false,
        val notificationFollowAccept: Boolean = false,
        val notificationProfileScreenshot: Boolean = false,
        val notificationFootprint: Boolean = false,
        val notificationDailySummary: Boolean = false,
        val vipInvisibleFootprintMode: Boolean = false
    )
}
