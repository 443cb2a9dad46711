/*
 * Kinds of timeline: all, conversation, following or hashtag.
 */
package jp.bralevio.android.core.timeline

/**
 * タイムラインの種別。
 */
enum class TimelineType {

    ALL,

    CONVERSATION,

    FOLLOWING,

    HASHTAG,
}
