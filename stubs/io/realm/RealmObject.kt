// Stand-in for the Realm database (io.realm): the base class of the stored models. An object is managed
// while it is stored in a Realm; the link to its store is transient, so neither Gson nor the store's
// own copying sees it.
package io.realm

abstract class RealmObject : RealmModel {
    @Transient
    @JvmField
    internal var store: RealmStore? = null

    /** Deletes this managed object from its Realm, inside a write transaction. */
    fun deleteFromRealm() {
        val store = checkNotNull(store) { "This object is not managed by a Realm, or was deleted." }
        store.write { store.delete(this) }
    }
}
