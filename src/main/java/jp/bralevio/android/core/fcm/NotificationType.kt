/*
 * Lists the push notification kinds, with UNKNOWN first as ordinal zero.
 */
package jp.bralevio.android.core.fcm

enum class NotificationType {
    UNKNOWN,
    MESSAGE,
    REPLY,
    LIKE,
    ACTIVITY,
    FOOTPRINT,
    WEBRTC_CALL_VOICE,
    WEBRTC_CALL_VIDEO,
    FOLLOW,
    FOLLOW_REQUEST,
    FOLLOW_ACCEPTED;
}
