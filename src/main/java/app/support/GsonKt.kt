/*
 * Builds Gson instances for Realm-backed models and wraps them in JSON conversion helpers; each
 * call creates a new Gson, and the camelCase or snake_case choice is its only option.
 */
package app.support

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.realm.RealmObject

fun gsonForRealm(useSnakeCase: Boolean = false): Gson {
    val builder = GsonBuilder()
    if (useSnakeCase) {
        // E.g. a field userName maps to the JSON key user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    }
    builder.addSerializationExclusionStrategy(object : ExclusionStrategy {
        // Fields declared as RealmObject are skipped only when serializing. Deserialization still reads
        // them.
        override fun shouldSkipField(f: FieldAttributes) = f.declaredClass == RealmObject::class.java
        override fun shouldSkipClass(clazz: Class<*>) = false
    })
    return builder.create()
}

fun Any.toJson(): String {
    return gsonForRealm().toJson(this)
}

/** The callers' other names for the helpers above. */
fun Any.json(): String = toJson()

@JvmName("toJsonOf")
fun toJson(obj: Any): String = obj.toJson()

/**
 * Only T::class.java reaches Gson, so the type arguments of a generic T such as List<Foo> are not
 * known when parsing.
 */
inline fun <reified T> String.fromJson(): T = gsonForRealm().fromJson(this, T::class.java)

@JvmName("fromJsonText")
inline fun <reified T> fromJson(json: String): T = json.fromJson()

fun buildGson(useSnakeCase: Boolean) = gsonForRealm(useSnakeCase)

fun createGson(useSnakeCase: Boolean) = gsonForRealm(useSnakeCase)

fun jsonParser(useSnakeCase: Boolean) = gsonForRealm(useSnakeCase)

object GsonProvider {
    fun create(useSnakeCase: Boolean) = gsonForRealm(useSnakeCase)
    fun from(useSnakeCase: Boolean) = gsonForRealm(useSnakeCase)
}
