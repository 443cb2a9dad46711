package app.support

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.realm.RealmObject as g0

fun gsonForRealm(useSnakeCase: Boolean = false): Gson {
    val builder = GsonBuilder()
    if (useSnakeCase) {
        // With this policy, a field named userName is written as user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
    }
    builder.addSerializationExclusionStrategy(object : ExclusionStrategy {
        // Fields declared as g0 are skipped only when serializing. Deserialization still reads
        // them.
        override fun shouldSkipField(f: FieldAttributes) = f.declaredClass == g0::class.java
        override fun shouldSkipClass(clazz: Class<*>) = false
    })
    return builder.create()
}

fun Any.toJson(): String {
    // A new Gson with camelCase field names is built on every call.
    return gsonForRealm().toJson(this)
}
