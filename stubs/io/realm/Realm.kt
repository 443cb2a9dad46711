// Stand-in for the Realm database (io.realm): an instance opened on one RealmConfiguration's in-memory store.
// Writes run in transactions under the store's lock; after each transaction every open instance re-checks,
// on its own Looper, the results that have change listeners.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class Realm private constructor(internal val store: RealmStore) : Closeable {
    private val handler = Looper.myLooper()?.let(::Handler)
    private val watched = CopyOnWriteArrayList<RealmResults<*>>()

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    fun executeTransaction(transaction: Transaction) {
        synchronized(store) {
            check(!store.inTransaction) { "The Realm is already in a write transaction." }
            store.inTransaction = true
            // An exception here leaves the transaction's earlier changes in place; Realm cancels
            // the transaction, undoing them, before rethrowing.
            try {
                transaction.execute(this)
            } finally {
                store.inTransaction = false
                store.instances.forEach { it.changed() }
            }
        }
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, clazz)

    fun <E : RealmModel> copyFromRealm(realmObject: E): E = synchronized(store) {
        require(realmObject is RealmObject && realmObject.store === store) { "Only valid managed objects can be copied from Realm." }
        store.copy(realmObject)
    }

    fun <E : RealmModel> copyFromRealm(realmObjects: Iterable<E>): List<E> = realmObjects.map { copyFromRealm(it) }

    fun delete(clazz: Class<out RealmModel>) = store.write { store.rows(clazz).toList().forEach(store::delete) }

    fun insert(objects: Collection<RealmModel>) = store.write { objects.forEach { store.insert(it, false) } }

    fun insertOrUpdate(obj: RealmModel) = store.write { store.insert(obj, true) }

    fun insertOrUpdate(objects: Collection<RealmModel>) = store.write { objects.forEach { store.insert(it, true) } }

    override fun close() {
        synchronized(store) { store.instances.remove(this) }
    }

    private fun changed() {
        if (watched.isNotEmpty()) post(::refresh)
    }

    internal fun post(task: () -> Unit) {
        checkNotNull(handler) { "Listeners and async queries need a Looper thread." }.post {
            if (synchronized(store) { this in store.instances }) task()
        }
    }

    internal fun watch(results: RealmResults<*>, on: Boolean) {
        checkNotNull(handler) { "Listeners and async queries need a Looper thread." }
        if (on) watched.add(results) else watched.remove(results)
    }

    private fun refresh() {
        watched.forEach { it.refresh() }
    }

    companion object {
        internal var applicationContext: Context? = null
        private val stores = HashMap<String, RealmStore>()

        fun init(context: Context) {
            applicationContext = context.applicationContext
        }

        /** Opens the store of [configuration], first running its migration if the store has an older schema version. */
        fun getInstance(configuration: RealmConfiguration): Realm {
            val store = synchronized(stores) {
                stores.getOrPut(File(configuration.directory, configuration.name).path) { RealmStore(configuration.schemaVersion) }
            }
            synchronized(store) {
                // A missing migration throws IllegalStateException, not Realm's
                // RealmMigrationNeededException, and a stored version above the configured one
                // opens, where Realm throws.
                if (store.schemaVersion < configuration.schemaVersion) {
                    val migration = checkNotNull(configuration.migration) { "Migration is required: schema version ${store.schemaVersion} < ${configuration.schemaVersion}" }
                    migration.migrate(DynamicRealm(store), store.schemaVersion, configuration.schemaVersion)
                    store.schemaVersion = configuration.schemaVersion
                }
                // Every call makes a new instance; Realm hands back the thread's cached one and
                // counts references.
                return Realm(store).also { store.instances.add(it) }
            }
        }
    }
}
