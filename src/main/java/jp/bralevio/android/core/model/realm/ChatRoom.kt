/*
 * A chat room stored in Realm, with its members, last message, update time and unread count.
 * opponentUser picks the opponent out of members by opponentUserId.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ChatRoom : RealmObject() {
    @PrimaryKey
    var id: Long = 0

    /** The current user is taken out before the room is stored, which leaves the opponent. */
    var members: MutableList<User> = mutableListOf()
    var opponentUserId: Long = 0

    var lastMessage: Message? = null

    /** In seconds. */
    var updatedAt: Long = 0
    var unreadCount: Int = 0

    /**
     * Null when no member has opponentUserId as its id, for example while members is empty.
     */
    val opponentUser: User?
        get() = members.firstOrNull { it.id == opponentUserId }
}
