/*
 * Lists the counted user actions with three counts each; for example, a woman registered within 30
 * days sees an ad after 20 profile visits, other women after 10, everyone else after 5.
 */
package jp.bralevio.android.core.ads

/**
 * The user actions that count towards an interstitial ad, each with the count that shows one:
 * [threshold] in general, [femaleThreshold] for women and [newFemaleThreshold] for women who
 * registered within the last 30 days.
 */
enum class ActivityEvent(
    val threshold: Int,
    val femaleThreshold: Int,
    val newFemaleThreshold: Int,
) {
    PROFILE_VISIT(5, 10, 20),
    CHAT_MESSAGE_SEND(10, 20, 40)
}
