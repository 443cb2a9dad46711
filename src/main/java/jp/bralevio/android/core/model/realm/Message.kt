/*
 * A chat message stored in Realm, with flags for sent, read and error and an optional conference
 * call. The type property maps the raw messageType string to the Type enum and back.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Message : RealmObject() {
    /** Negative while a message waits to be sent; the server's id replaces it. */
    @PrimaryKey
    var id: Long = 0
    var roomId: Long = 0
    var userId: Long = 0

    /** The API's message_type; read and written through [type]. */
    var messageType: String? = null
    var text: String? = null

    /** In seconds. */
    var createdAt: Long = 0

    var isSent: Boolean = false
    var isRead: Boolean = false
    var isError: Boolean = false
    var attachmentReadCount: Int = 0

    var conferenceCall: ConferenceCall? = null

    /**
     * A null or unknown messageType reads as UNKNOWN. Setting UNKNOWN stores the string "unknown",
     * so a later read also gives UNKNOWN.
     */
    var type: Type
        get() = Type.values().firstOrNull { it.apiValue == messageType } ?: Type.UNKNOWN
        set(value) {
            messageType = value.apiValue
        }

    enum class Type(val apiValue: String) {
        SCREENSHOT("screenshot"),
        TEXT("text"),
        IMAGE("image"),
        CALL("call"),
        UNKNOWN("unknown")
    }
}
