/*
 * Gson deserializer that turns a JSON object into a VegaParameterCheck. id, length and type are
 * required, with type upper-cased, while subId and name are optional. Each entry of the required
 * conditions array becomes a Condition, appended in array order.
 */
package app.scenario.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import vega.parameter.VegaParameterCheck

class ElementDeserializer : JsonDeserializer<VegaParameterCheck> {
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): VegaParameterCheck {
        val obj = json as JsonObject

        val id = obj.get("id").asString
        val length = obj.get("length").asString
        val type = obj.get("type").asString.toUpperCase()

        val check = VegaParameterCheck(id, length, type)

        if (obj.has("subId")) {
            val subId = obj.get("subId").asString
            check.subId = subId
        }

        if (obj.has("name")) {
            val name = obj.get("name").asString
            check.name = name
        }
            
        // A missing conditions array throws, since get returns null; an empty array gives a check
        // with no conditions.
        val conditions = obj.get("conditions").asJsonArray

        for (je in conditions) {
            val condObj = je as JsonObject
            val key = condObj.get("key").asString
            val id_jsac = condObj.get("id_jsac").asString
            val name = condObj.get("name").asString
            // An empty key is stored as "default", so key "" gives keyName "default". id_jsac,
            // name, operation, value and hint must all be present on every condition.
            val keyName = if (key.isEmpty()) "default" else key
            val operation = condObj.get("operation").asString
            val value = condObj.get("value").asString
            val hint = condObj.get("hint").asString

            val condition = VegaParameterCheck.Condition(id_jsac, name, keyName, operation, value, hint)

            check.conditions.add(condition)
        }
        return check
    }
}
