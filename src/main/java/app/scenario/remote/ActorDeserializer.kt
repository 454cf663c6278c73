/*
 * Gson deserializer that turns a scenario step JSON object into a SimpleActor. One specific
 * id/next pair is swapped for the embedded FIXED_MAC_DETECTION JSON, and all other input is used
 * as received. It reads id with optional prev and next, then walks the elements array in order.
 * Entries with msg but no type become MessageLabel; the rest are dispatched by type name to the
 * context, and COMBO gets its content map filled by hand.
 */
package app.scenario.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type
import ru.altetro.ref.service.scenary.actor.SimpleActor
import ru.altetro.ref.service.scenary.element.Button
import ru.altetro.ref.service.scenary.element.CheckBox
import ru.altetro.ref.service.scenary.element.Combo
import ru.altetro.ref.service.scenary.element.ControlElementType
import ru.altetro.ref.service.scenary.element.IControlElement
import ru.altetro.ref.service.scenary.element.Input
import ru.altetro.ref.service.scenary.element.Invisible
import ru.altetro.ref.service.scenary.element.Label

class ActorDeserializer : JsonDeserializer<SimpleActor> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SimpleActor {
        // for this id/next pair the response is replaced by a fixed scenario
        val actorJson = when ((json as JsonObject).let {
            // Both must match. A missing id or next throws here, since get returns null, so this
            // check needs both fields on every input while the reads below treat prev and next as
            // optional.
            it.get("id").asInt == -44529 &&
                    it.get("next").asInt == -44530
        }) {
            // Parsed again on each match, so every call gets a fresh tree. The resulting actor
            // carries the constant's id 22490, prev 22499 and next 22491, not -44529 and -44530.
            true -> JsonParser
                .parseString(FIXED_MAC_DETECTION)
                .asJsonObject

            else -> json
        }
        val obj = actorJson.asJsonObject
        val id = obj.get("id").asLong
        // An absent prev or next becomes null; id is mandatory.
        val prev = if (obj.has("prev")) obj.get("prev").asLong else null
        val next = if (obj.has("next")) obj.get("next").asLong else null

        val actor = SimpleActor(id, prev, next)
        // elements is required; an empty array gives an actor with no elements.
        val elements = obj.get("elements").asJsonArray
        for (element in elements) {
            val objectElement = element as JsonObject
            // A plain message entry, e.g. {"msg":"Wait"}, becomes a MessageLabel. continue skips
            // the type lookup, which needs a type field.
            if (objectElement.has("msg") && !objectElement.has("type")) {
                val msg = objectElement.get("msg").asString
                actor.add(MessageLabel(msg))
                continue
            }
            // valueOf is case-sensitive and throws IllegalArgumentException for a name not in
            // ControlElementType.
            when (ControlElementType.valueOf(objectElement.get("type").asString)) {

                ControlElementType.COMBO -> {
                    val combo = context.deserialize(element, Combo::class.java) as Combo
                    val contents = mutableMapOf<String, String>()

                    if (objectElement.has("content")) {
                        val keys = objectElement.get("content").asJsonObject.entrySet()

                        for ((key, value) in keys) {
                            contents[key] = value.asString
                        }
                    }
                    // Assigned even when content is absent, so whatever the context set is
                    // replaced, and a combo without content ends with an empty map. For the fixed
                    // scenario's ID_TR_BRAND, key "24006" maps to its string.
                    combo.content = contents
                    actor.add(combo)
                }

                ControlElementType.LABEL ->
                    actor.add(context.deserialize(element, Label::class.java) as IControlElement)

                ControlElementType.BUTTON ->
                    actor.add(context.deserialize(element, Button::class.java) as IControlElement)

                ControlElementType.INPUT ->
                    actor.add(context.deserialize(element, Input::class.java) as IControlElement)

                // Check boxes and radio buttons are both read as CheckBox.
                ControlElementType.CHECKBOX,
                ControlElementType.RADIOBUTTON ->
                    actor.add(context.deserialize(element, CheckBox::class.java) as IControlElement)

                ControlElementType.INVISIBLE ->
                    actor.add(context.deserialize(element, Invisible::class.java) as IControlElement)
            }
        }
        return actor
    }
}


/**
 * A raw string parsed at runtime, holding four elements: a LABEL, a COMBO with listParams, an
 * INVISIBLE with listParams and a COMBO with a content map.
 */
private const val FIXED_MAC_DETECTION = """{
	"elements": [{
			"name": "ID_TR_BRAND_LABEL_1",
			"type": "LABEL",
			"content": "MAC-1"
		},
		{
			"name": "LIST_PARAMS_1",
			"type": "COMBO",
			"listParams": {
				"listIgnoreKeys": [
					"00:00:00:00:00"
				],
				"keyName": "wireless_mac",
				"listVegaParameters": [{
						"id": "5039",
						"length": "10",
						"type": "Composite",
						"name": "Проверка наличия датчиков",
						"subId": "0"
					},
					{
						"id": "5039",
						"length": "10",
						"type": "Composite",
						"name": "Проверка наличия датчиков",
						"subId": "1"
					}
				]
			}
		},
		{
			"name": "INVISIBLE_LABEL",
			"type": "INVISIBLE",
			"listParams": {
				"listVegaParameters": [{
						"id": "3380",
						"length": "1",
						"type": "Composite",
						"name": "Настройки цифрового датчика LORA-1",
						"subId": "0"
					},
					{
						"id": "3380",
						"length": "1",
						"type": "Composite",
						"name": "Настройки цифрового датчика LORA-2",
						"subId": "1"
					},
					{
						"id": "3374",
						"length": "4",
						"subId": "0",
						"type": "Integer",
						"viewType": "count_compartment",
						"name": "Кол-во отсеков"
					},
					{
						"id": "3375",
						"length": "32",
						"type": "Composite",
						"name": "Привязка датчиков к отсекам",
						"subId": "0",
						"viewType": "compartment"
					}
				]
			}
		},
		{
			"name": "ID_TR_BRAND",
			"type": "COMBO",
			"content": {
				"24006": "Isuzu"
			}
		}
	],
	"id": 22490,
	"prev": 22499,
	"next": 22491
}"""
