/*
 * A call attached to a chat message and stored in Realm: whether it is still active, how many
 * users have joined, and the server, Agora token and channel used to join it.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ConferenceCall : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var active: Boolean = false
    var conferenceCallUsersCount: Int = 0

    /** "vdo" for a video call. */
    var callType: String? = null
    var server: String? = null
    var agoraToken: String? = null
    var agoraChannel: String? = null
}
