/*
 * Gson deserializer building ListObjects from three optional fields: listIgnoreKeys strings,
 * keyName, and listVegaParameters. Each parameter is handed back to the context as a
 * VegaParameter. Absent fields leave ListObjects as constructed.
 */
package app.scenario.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import ru.altetro.ref.service.scenary.element.ListObjects
import vega.parameter.VegaParameter

class ListObjectsDeserializer : JsonDeserializer<ListObjects> {
    override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
    ): ListObjects {

        val obj = json as JsonObject
        val result = ListObjects()

        if (obj.has("listIgnoreKeys")) {
            obj.get("listIgnoreKeys")
                    .asJsonArray
                    .forEach { result.addListIgnoreKeys(it.asString) }
        }

        if (obj.has("keyName")) {
            val name = obj.get("keyName").asString
            // An empty keyName becomes "default"; any other value, e.g. "wireless_mac", is kept as
            // is.
            result.keyName = if (name.isEmpty()) "default" else name
        }

        if (obj.has("listVegaParameters")) {
            val params = obj.get("listVegaParameters").asJsonArray
            // Each item goes through whatever adapter the context has for VegaParameter and is
            // added in array order.
            for (param in params) {
                result.addVegaParameter(context
                        .deserialize<VegaParameter>(param, VegaParameter::class.java))
            }
        }
        return result
    }
}
