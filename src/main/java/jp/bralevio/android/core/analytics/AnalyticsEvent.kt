/*
 * Builds analytics events as a name plus string parameters, through factory methods only, since
 * the constructor is private. Each factory fixes the event name and turns its arguments into
 * string values, so every sink receives a plain text map. VipResults adds alias methods that
 * forward to these factories, so several call names produce the same event.
 */
package jp.bralevio.android.core.analytics

import java.util.concurrent.TimeUnit

import jp.bralevio.android.core.model.ReportTopic

/**
 * Immutable pair of event name and parameters; params may be empty, as in callEnd with a null talk
 * time.
 */
class AnalyticsEvent private constructor(
    val name: String,
    val params: Map<String, String>
) {

    companion object Factory {

        /**
         * Encodes flags as "1" or "0" so every boolean parameter shares one string format.
         */
        private fun Boolean.toBitString(): String = if (this) "1" else "0"

        /**
         * The video flag picks between two event names rather than adding a parameter; enabled is
         * the only parameter.
         */
        fun incomingCallsChange(enabled: Boolean, video: Boolean) =
            AnalyticsEvent(
                if (video) {
                    "setting_allow_incoming_video_calls_change"
                } else {
                    "setting_allow_incoming_voice_calls_change"
                },
                mapOf("enabled" to enabled.toBitString())
            )

        /**
         * A null talk time gives an event with an empty map instead of an entry with no value.
         */
        fun callEnd(talk: Long?) =
            AnalyticsEvent(
                "call_end",
                talk?.let {
                    // Converts milliseconds to whole seconds, truncating: 90500 becomes "90" and
                    // 999 becomes "0".
                    mapOf("talk" to TimeUnit.MILLISECONDS.toSeconds(it).toString())
                } ?: mapOf()
            )

        /**
         * Both delete factories share one event name and differ only in the method parameter, so
         * reports can split by gesture.
         */
        fun chatRoomDeleteLongClick() =
            AnalyticsEvent(
                "chat_room_delete_click",
                mapOf("method" to "long_click")
            )

        fun chatRoomDeleteSwipe() =
            AnalyticsEvent(
                "chat_room_delete_click",
                mapOf("method" to "swipe")
            )


        fun notificationChange(enabled: Boolean) =
            AnalyticsEvent(
                "setting_notification_change",
                mapOf("enabled" to enabled.toBitString())
            )

        fun postClick(fromPopup: Boolean) =
            AnalyticsEvent(
                "post_click",
                mapOf("from_popup" to fromPopup.toBitString())
            )

        fun posterClick(fromPopup: Boolean) =
            AnalyticsEvent(
                "poster_click",
                mapOf("from_popup" to fromPopup.toBitString())
            )

        /**
         * Returns only the name string, not an AnalyticsEvent, so it fits the AppAnalytics methods
         * that take a name alone.
         */
        fun likeAction(like: Boolean) = if (like) "post_like" else "post_unlike"

        fun purchaseConsumableFailed(productId: String) =
            AnalyticsEvent(
                "purchase_consumable_failed",
                mapOf("product_id" to productId)
            )

        fun purchaseConsumableSuccess(productId: String) =
            AnalyticsEvent(
                "purchase_consumable_success",
                mapOf("product_id" to productId)
            )

        /**
         * The topic is recorded by its analyticsKey property.
         */
        fun contactUsSent(reportTopic: ReportTopic) =
            AnalyticsEvent(
                "setting_contact_us_sent",
                mapOf("contact_us_topic" to reportTopic.analyticsKey))

        fun subscriptionFailed(productId: String) =
            AnalyticsEvent(
                "subscription_failed",
                mapOf("product_id" to productId)
            )

        fun subscriptionSuccess(productId: String) =
            AnalyticsEvent(
                "subscription_success",
                mapOf("product_id" to productId)
            )
    }

    /** The same events under the names that screens and presenters call them by. */
    object VipResults {
        fun purchaseSuccess(productId: String) = subscriptionSuccess(productId)
        fun purchaseFailure(productId: String) = subscriptionFailed(productId)
        fun postUserIconClick(fromPopup: Boolean) = posterClick(fromPopup)
        /**
         * Both user-click aliases map to poster_click, so the two call names cannot be told apart
         * in reports.
         */
        fun userClicked(fromPopup: Boolean) = posterClick(fromPopup)
        /**
         * Factory is named explicitly because VipResults has its own postClick; an unqualified
         * call would resolve to this method and recurse.
         */
        fun postClick(fromPopup: Boolean) = Factory.postClick(fromPopup)
        fun postClicked(fromPopup: Boolean) = Factory.postClick(fromPopup)
        fun setAllNotifications(enabled: Boolean) = notificationChange(enabled)
        fun pushNotificationToggled(enabled: Boolean) = notificationChange(enabled)
        fun setIncomingNotifications(enabled: Boolean, video: Boolean) = incomingCallsChange(enabled, video)
        fun deleteRoomByLongPressEvent() = chatRoomDeleteLongClick()
        fun deleteRoomEvent() = chatRoomDeleteSwipe()
        fun callFinished(talk: Long?) = callEnd(talk)
        fun randomCallEnd(talk: Long?) = callEnd(talk)
    }
}
