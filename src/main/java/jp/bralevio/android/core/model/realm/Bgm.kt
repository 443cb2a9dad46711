/*
 * A music track stored in Realm under its id, with a title, a url or local path and a sort order.
 * fromExternalApp builds a track in memory from another app's file path, and that track is never
 * saved.
 */
package jp.bralevio.android.core.model.realm

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

open class Bgm : RealmObject() {
    @PrimaryKey
    var id: Long = 0
    var title: String = ""

    /** The track's URL, or the local file's path once it is downloaded. */
    var musicUrl: String = ""
    var order: Int = 0

    /** A track picked from another app's audio files; it is never stored. */
    @Ignore
    var fromExternalApp: Boolean = false

    /** Identity is the id alone, so copies read from the store at different times compare equal. */
    override fun equals(other: Any?): Boolean {
        return this.id == (other as? Bgm)?.id
    }

    override fun hashCode(): Int {
        // Equal ids give equal hashes, which keeps hashing in line with equals. An id beyond the
        // Int range is cut to its low 32 bits, so two different ids can share a hash.
        return this.id.toInt()
    }

    companion object {
        /**
         * The track keeps id 0 and an empty title, so it equals any other track whose id is 0.
         */
        fun fromExternalApp(path: String = ""): Bgm {
            return Bgm().also {
                it.musicUrl = path
                it.fromExternalApp = true
            }
        }
    }
}
