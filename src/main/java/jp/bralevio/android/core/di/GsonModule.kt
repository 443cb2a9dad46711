/*
 * Registers one singleton Gson instance in the Koin module. It writes and reads ApiEnum values
 * through ApiEnumSerializer, maps Kotlin field names to lower-case underscore JSON keys, and
 * leaves out fields inherited from RealmObject.
 */
package jp.bralevio.android.core.di

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.realm.RealmObject
import jp.bralevio.android.core.api.adapter.ApiEnumSerializer
import jp.bralevio.android.core.model.ApiEnum
import org.koin.core.module.Module

internal object GsonModule {
    fun defineModule(module: Module) {
        module.single {
            // The hierarchy adapter covers ApiEnum and every subtype of it. The naming policy
            // turns a field userName into the key user_name.
            val adapters = GsonBuilder()
                .registerTypeHierarchyAdapter(ApiEnum::class.java, ApiEnumSerializer())
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                // Realm関連
                .setExclusionStrategies(object : ExclusionStrategy {
                    // No class is excluded as a whole, so filtering happens field by field.
                    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                    // Only fields declared on RealmObject itself are skipped.
                    override fun shouldSkipField(f: FieldAttributes): Boolean {
                        // A subclass's own fields pass because their declaring class is the
                        // subclass.
                        return f.declaringClass == RealmObject::class.java
                    }
                })
                .create()
            adapters
        }
    }
}
