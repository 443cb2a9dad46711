// Stand-in for the Realm database (io.realm): the in-memory "file" that a RealmConfiguration opens. It keeps
// the stored objects per class (the objects themselves are the managed ones), links between them as
// references to stored objects, and a stamp per write that change listeners compare.
package io.realm

import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

internal class RealmStore(var schemaVersion: Long) {
    val tables = LinkedHashMap<Class<*>, MutableList<RealmModel>>()
    val instances = mutableListOf<Realm>()
    var inTransaction = false
    private val stamps = IdentityHashMap<Any, Long>()
    private var clock = 0L

    fun rows(clazz: Class<*>): MutableList<RealmModel> = tables.getOrPut(clazz) { mutableListOf() }

    fun <T> write(block: () -> T): T = synchronized(this) {
        check(inTransaction) { "Cannot modify managed objects outside of a write transaction." }
        block()
    }

    /** Stores a copy of [obj] and of the objects it links to; with [update], an object with the same primary key is overwritten. */
    fun insert(obj: RealmModel, update: Boolean, done: IdentityHashMap<Any, RealmModel> = IdentityHashMap()): RealmModel {
        if (obj is RealmObject && obj.store === this) return obj
        done[obj]?.let { return it }
        val key = primaryKey(obj.javaClass)
        val existing = key?.let { k -> rows(obj.javaClass).firstOrNull { k.get(it) == k.get(obj) } }
        require(existing == null || update) { "Primary key value already exists: ${key?.get(obj)}" }
        val row = existing ?: newInstance(obj.javaClass).also {
            rows(obj.javaClass).add(it)
            (it as? RealmObject)?.store = this
        }
        done[obj] = row
        for (f in fields(obj.javaClass)) f.set(row, convert(f.get(obj)) { insert(it, update, done) })
        stamps[row] = ++clock
        return row
    }

    /** A detached deep copy of a stored object. */
    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> copy(row: E, done: IdentityHashMap<Any, RealmModel> = IdentityHashMap()): E {
        done[row]?.let { return it as E }
        val copy = newInstance(row.javaClass)
        done[row] = copy
        for (f in fields(row.javaClass)) f.set(copy, convert(f.get(row)) { copy(it, done) })
        return copy
    }

    /** Removes a stored object; links to it become null and lists drop it, as in Realm. */
    @Suppress("UNCHECKED_CAST")
    fun delete(row: RealmModel) {
        if (!rows(row.javaClass).removeIf { it === row }) return
        (row as? RealmObject)?.store = null
        stamps.remove(row)
        for ((clazz, list) in tables) for (other in list) for (f in fields(clazz)) {
            val value = f.get(other)
            if (value === row) f.set(other, null)
            else if (!(value is MutableList<*> && (value as MutableList<Any?>).removeIf { it === row })) continue
            stamps[other] = ++clock
        }
    }

    /** What a listener compares: the write stamps of an object and of the objects it links to. */
    fun stamp(row: RealmModel): List<Long?> = listOf(stamps[row]) + fields(row.javaClass).flatMap { f ->
        when (val value = f.get(row)) {
            is RealmModel -> listOf(stamps[value])
            is List<*> -> value.map { stamps[it] }
            else -> emptyList()
        }
    }

    private fun convert(value: Any?, link: (RealmModel) -> RealmModel): Any? = when (value) {
        is RealmModel -> link(value)
        is List<*> -> value.mapTo(ArrayList()) { convert(it, link) }
        else -> value
    }

    companion object {
        private val fieldsByClass = ConcurrentHashMap<Class<*>, List<Field>>()

        /** The stored fields: not static, transient or @Ignore, declared below RealmObject. */
        fun fields(clazz: Class<*>): List<Field> = fieldsByClass.getOrPut(clazz) {
            generateSequence<Class<*>>(clazz) { it.superclass }
                .takeWhile { it != RealmObject::class.java && it != Any::class.java }
                .flatMap { it.declaredFields.asSequence() }
                .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isAnnotationPresent(Ignore::class.java) }
                .onEach { it.isAccessible = true }
                .toList()
        }

        fun field(clazz: Class<*>, name: String): Field = fields(clazz).firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Invalid query: field '$name' does not exist in class ${clazz.simpleName}.")

        private fun primaryKey(clazz: Class<*>): Field? = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        private fun <E> newInstance(clazz: Class<E>): E = clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }
}
