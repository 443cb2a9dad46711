/*
 * Immutable record of one activity event, tagged by a string type that is compared against the
 * constants below. Every field defaults to zero or null, so callers can build an instance with
 * only the values they have.
 */
package jp.bralevio.android.core.model

import jp.bralevio.android.core.model.realm.User

data class Activity(val id: Long = 0L,
                    val createdAt: Long = 0L,
                    val type: String? = null,
                    val user: User? = null,
                    val fromPost: Post? = null,
                    val toPost: Post? = null,
                    val followers: List<User>? = null) {
    /**
     * The type field is a plain String, so values outside these constants are still accepted.
     */
    companion object {
        const val TYPE_FOLLOW = "follow"
        const val TYPE_LIKE = "like"
        const val TYPE_REPLY = "reply"
        const val TYPE_FOLLOW_REQUEST = "follow_request"
        const val TYPE_FOLLOW_ACCEPTED = "follow_accepted"
        const val TYPE_ID_CHECK_SUCCESS = "id_check_success"
        const val TYPE_ID_CHECK_FAILED = "id_check_failed"
        const val TYPE_ID_CHECK_CHECKING = "id_check_checking"
        const val TYPE_PROFILE_SCREENSHOT = "profile_screenshot"
    }
}
