/*
 * A chat room's unsent text, stored in Realm under the room's id.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ChatRoomDraft : RealmObject() {
    /** The room's id: a room keeps one draft. */
    @PrimaryKey
    var id: Long = 0
    var text: String = ""
}
