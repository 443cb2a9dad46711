// Stand-in for the Realm database (io.realm): the objects a query found. With change listeners the results
// follow the store: after each transaction they re-run their query on the Looper and, if any found object
// or the set of them changed, take the new objects and call the listeners.
package io.realm

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Without listeners the set of found objects stays as first found; Realm's results on a Looper
 * thread update after every transaction regardless.
 */
class RealmResults<E : RealmModel> internal constructor(private val query: RealmQuery<E>, private var rows: List<E>?) : AbstractList<E>() {
    private val listeners = CopyOnWriteArrayList<RealmChangeListener<RealmResults<E>>>()
    private var stamps = rows?.let(::stampsOf)

    override val size: Int get() = rows?.size ?: 0

    override fun get(index: Int): E = (rows ?: emptyList())[index]

    fun sort(fieldName: String): RealmResults<E> = query.copy().sort(fieldName, Sort.ASCENDING).findAll()

    fun deleteAllFromRealm(): Boolean {
        val deleted = query.realm.store.write { rows.orEmpty().onEach { query.realm.store.delete(it) } }
        return deleted.isNotEmpty()
    }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        query.realm.watch(this, true)
        listeners.add(listener)
    }

    fun removeChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        listeners.remove(listener)
        if (listeners.isEmpty()) query.realm.watch(this, false)
    }

    internal fun refresh() {
        val (found, newStamps) = synchronized(query.realm.store) { query.run().let { it to stampsOf(it) } }
        if (rows != null && newStamps == stamps) return
        rows = found
        stamps = newStamps
        listeners.forEach { it.onChange(this) }
    }

    private fun stampsOf(found: List<E>) = synchronized(query.realm.store) { found.map { query.realm.store.stamp(it) } }
}
