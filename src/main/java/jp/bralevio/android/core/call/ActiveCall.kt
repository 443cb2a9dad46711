package jp.bralevio.android.core.call

/**
 * Times default to 0 and enabled to false until assigned.
 */
class ActiveCall {

    var startTime: Long = 0

    var endTime: Long = 0

    var enabled: Boolean = false

    // Set when the engine has joined: the ids of the two users and of the conference.
    var selfId: String = ""

    var userId: Long = 0

    var conferenceId: Long = 0

    var isOwner: Boolean = false

    /** The partner, whose profile the call screen shows. */
    val id: Long get() = userId

    /** The partner owns a call that came in. */
    val isIncoming: Boolean get() = !isOwner

    // The label is accepted but not stored.
    fun setLabel(label: String) {}
}
