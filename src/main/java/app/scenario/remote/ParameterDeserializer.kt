/*
 * Gson deserializer turning a JSON object into a VegaParameter, with every field optional. id,
 * length and type fall back to the string "0", and type and viewType are upper-cased. values may
 * arrive as an array of key/value objects or as a flat object, and both forms are written into
 * parameter.values.
 */
package app.scenario.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import vega.parameter.VegaParameter

class ParameterDeserializer : JsonDeserializer<VegaParameter> {
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): VegaParameter {
        val obj = json as JsonObject
        
        val id = if (obj.has("id")) obj.get("id").asString else "0"
        val length = if (obj.has("length")) obj.get("length").asString else "0"
        // A missing type gives "0", not a type name. For example, {"id":"5039"} yields id "5039",
        // length "0" and type "0".
        val type = if (obj.has("type")) {
            obj.get("type").asString.toUpperCase()
        } else {
            "0"
        }

        val parameter = VegaParameter(id, length, type)

        if (obj.has("subId")) {
            val subId = obj.get("subId").asString
            parameter.subId = subId
        }

        if (obj.has("name")) {
            val name = obj.get("name").asString
            parameter.name = name
        }

        if (obj.has("viewType")) {
            val viewType = obj.get("viewType").asString.toUpperCase()
            parameter.viewType = viewType
        }

        if (obj.has("values")) {
            val values = obj.get("values")
            // A values field that is neither an array nor an object, such as a string or JSON
            // null, is ignored.
            if (values.isJsonArray) {
                val valuesArray = values.asJsonArray
                for (je in valuesArray) {
                    val valuesObj = je as JsonObject
                    val key = valuesObj.get("key").asString
                    // In the array form, an empty key is stored under "default". The object form
                    // below keeps keys verbatim, even empty ones.
                    val keyName = if (key.isEmpty()) "default" else key
                    val value = valuesObj.get("value").asString
                    parameter.values[keyName] = value
                }
            } else if (values.isJsonObject) {
                values.asJsonObject.apply {
                    this.keySet().forEach { key ->
                        val value = this.get(key).asString

                        parameter.values[key] = value
                    }
                }
            }
        }
        return parameter
    }
}
