// Stand-in for the Realm database (io.realm): a query over one model class's stored objects, by field name.
package io.realm

class RealmQuery<E : RealmModel> internal constructor(internal val realm: Realm, private val clazz: Class<E>) {
    private val filters = mutableListOf<(E) -> Boolean>()
    private var order: Comparator<E>? = null
    private var limit = Long.MAX_VALUE

    fun equalTo(fieldName: String, value: Long?): RealmQuery<E> = filter(fieldName) { it == value }

    fun equalTo(fieldName: String, value: Boolean?): RealmQuery<E> = filter(fieldName) { it == value }

    fun notEqualTo(fieldName: String, value: Long?): RealmQuery<E> = filter(fieldName) { it != value }

    /** Nulls come first in ascending order, as in Realm. */
    @Suppress("UNCHECKED_CAST")
    fun sort(fieldName: String, sortOrder: Sort): RealmQuery<E> = apply {
        val field = RealmStore.field(clazz, fieldName)
        val ascending = compareBy<E> { field.get(it) as Comparable<Any>? }
        order = if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed()
    }

    /**
     * No check here: 0 finds nothing and a negative limit fails only when the query runs, while
     * Realm throws at once below 1.
     */
    fun limit(limit: Long): RealmQuery<E> = apply { this.limit = limit }

    fun findFirst(): E? = run().firstOrNull()

    fun findAll(): RealmResults<E> = RealmResults(this, run())

    /** The results stay empty until the Looper runs the query, which notifies the listeners once. */
    fun findAllAsync(): RealmResults<E> = RealmResults(this, null).also { results -> realm.post { results.refresh() } }

    fun count(): Long = run().size.toLong()

    internal fun copy() = RealmQuery(realm, clazz).also { it.filters.addAll(filters); it.order = order; it.limit = limit }

    @Suppress("UNCHECKED_CAST")
    internal fun run(): List<E> = synchronized(realm.store) {
        var rows = (realm.store.rows(clazz) as List<E>).filter { row -> filters.all { it(row) } }
        order?.let { rows = rows.sortedWith(it) }
        rows.take(minOf(limit, Int.MAX_VALUE.toLong()).toInt())
    }

    private fun filter(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> = apply {
        val field = RealmStore.field(clazz, fieldName)
        filters.add { test(field.get(it)) }
    }
}
