// Stand-in for the Realm database (io.realm): called on the registering Looper thread after a
// transaction has changed what it watches.
package io.realm

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}
