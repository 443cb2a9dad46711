// Stand-in for the Realm database (io.realm): schema migration. A store opened with a higher schema version
// runs the configuration's migration over a DynamicRealm whose schema lists the stored classes and their
// fields; the stand-in stores objects by their Kotlin classes, so the migrated schema is checked, not kept.
package io.realm

interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

class DynamicRealm internal constructor(store: RealmStore) {
    val schema = RealmSchema(store.tables.keys.associateTo(HashMap()) { clazz ->
        clazz.simpleName to RealmObjectSchema(RealmStore.fields(clazz).mapTo(HashSet()) { it.name })
    })
}

class RealmSchema internal constructor(private val classes: MutableMap<String, RealmObjectSchema>) {
    fun get(className: String): RealmObjectSchema? = classes[className]

    fun create(className: String): RealmObjectSchema {
        require(className !in classes) { "Class already exists: $className" }
        return RealmObjectSchema(HashSet()).also { classes[className] = it }
    }

    fun rename(oldClassName: String, newClassName: String): RealmObjectSchema =
        checkNotNull(classes.remove(oldClassName)) { "Class does not exist: $oldClassName" }.also { classes[newClassName] = it }
}

class RealmObjectSchema internal constructor(private val fields: MutableSet<String>) {
    fun hasField(fieldName: String) = fieldName in fields

    /**
     * The type and attributes are unused; Realm checks the type and applies PRIMARY_KEY or
     * REQUIRED to the new field.
     */
    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: FieldAttribute): RealmObjectSchema = add(fieldName)

    fun addRealmObjectField(fieldName: String, objectSchema: RealmObjectSchema): RealmObjectSchema = add(fieldName)

    private fun add(fieldName: String) = apply { require(fields.add(fieldName)) { "Field already exists: $fieldName" } }
}

enum class FieldAttribute { PRIMARY_KEY, REQUIRED }
