/*
 * Gson serializer that writes any ApiEnum as a primitive holding its apiId, so the JSON carries
 * that value for each one.
 */
package jp.bralevio.android.core.api.adapter

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import jp.bralevio.android.core.model.ApiEnum

class ApiEnumSerializer : JsonSerializer<ApiEnum> {
    override fun serialize(apiEnum: ApiEnum?, type: Type?, context: JsonSerializationContext?): JsonElement {
        // A null enum is written as JSON null.
        return if (apiEnum == null) {
            JsonNull.INSTANCE
        } else JsonPrimitive(apiEnum.apiId)
    }
}
