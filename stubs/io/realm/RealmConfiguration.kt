// Stand-in for the Realm database (io.realm): names the in-memory store (by the app's files directory and a
// file name), its schema version and the migration that brings an older store up to it.
package io.realm

import java.io.File

class RealmConfiguration private constructor(
    internal val directory: File,
    internal val name: String,
    internal val schemaVersion: Long,
    internal val migration: RealmMigration?
) {
    class Builder {
        private val directory = checkNotNull(Realm.applicationContext) { "Call Realm.init(Context) before creating a RealmConfiguration." }.filesDir
        private var name = "default.realm"
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null

        fun name(filename: String) = apply { name = filename }

        /**
         * Negative versions are accepted here; Realm's builder throws IllegalArgumentException for
         * them.
         */
        fun schemaVersion(schemaVersion: Long) = apply { this.schemaVersion = schemaVersion }

        fun migration(migration: RealmMigration) = apply { this.migration = migration }

        /** The stand-in runs transactions on any thread, which is what this setting allows. */
        fun allowWritesOnUiThread(allow: Boolean) = this

        /** The stand-in runs queries on any thread, which is what this setting allows. */
        fun allowQueriesOnUiThread(allow: Boolean) = this

        fun build() = RealmConfiguration(directory, name, schemaVersion, migration)
    }
}
