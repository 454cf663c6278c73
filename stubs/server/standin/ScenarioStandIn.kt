/*
 * Stand-in for the scenario engine of the app's server (termofleet/scenary-engine/, the app's
 * VegaApi): it serves the scenario of scenario.json step by step as the app moves through it,
 * keeps the elements of every step the app sends back, answers a save with the controller
 * parameters the scenario writes (taking the values the user gave), serves the checklist and
 * keeps the success / failure reports and the checklist's finish reports.
 */
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ScenarioStandIn(server: ServerStandIn) {

    private val scenario = JsonParser.parseReader(
        ScenarioStandIn::class.java.getResourceAsStream("scenario.json")!!.reader()
    ).asJsonObject
    private val steps = scenario.getAsJsonObject("steps")

    /** The elements of each step (by step id) as the app last sent them (on next, a button or save). */
    val results = ConcurrentHashMap<Long, JsonArray>()

    /** The reports of the saves: the container of each "succ" (success) and "repfail" (failed parameters). */
    val reports = CopyOnWriteArrayList<JsonObject>()

    /** The containers of the checklist's "finish" (its checks with each condition's result). */
    val finishes = CopyOnWriteArrayList<JsonObject>()

    init {
        route(server, "GET", "alive", signed = false) { ServerStandIn.Reply(200, "{}") }
        route(server, "POST", "service") { service(it) }
        route(server, "POST", "save") { save(it) }
        route(server, "POST", "succ") { report(it) }
        route(server, "POST", "repfail") { report(it) }
        route(server, "POST", "getchecks") { ServerStandIn.Reply(200, scenario.get("checks").toString()) }
        route(server, "POST", "finish") {
            finishes += it
            ServerStandIn.Reply(200, "{}")
        }
    }

    /** The answer to an action: the first step, the step before or after the one sent, or that one again. */
    private fun service(container: JsonObject): ServerStandIn.Reply {
        val action = container.get("action").asString
        if (action == "INIT") {
            results.clear()
            return step(scenario.get("first").asLong)
        }
        val actor = container.getAsJsonObject("actor")
        val id = actor.get("id").asLong
        results[id] = actor.getAsJsonArray("items")
        return when (action) {
            "NEXT" -> step(actor.get("next").asLong)
            "PREVIOUS" -> step(actor.get("prev").asLong)
            "SAVE" -> missing()?.let { message(actor, "Не заполнено: $it") } ?: step(id)
            else -> step(id)
        }
    }

    /** The parameters to write, in the first package; the end mark (id and name "0") after it. */
    private fun save(container: JsonObject): ServerStandIn.Reply {
        if (container.getAsJsonObject("actor").get("currentPackage").asInt > 1) {
            return ServerStandIn.Reply(200, """[{"id": "0", "length": "0", "type": "0", "name": "0"}]""")
        }
        val parameters = JsonArray()
        scenario.getAsJsonArray("writes").forEach { write ->
            val parameter = write.asJsonObject.getAsJsonObject("parameter").deepCopy()
            parameter.add("values", JsonObject().apply { addProperty("default", valueOf(write.asJsonObject)) })
            parameters.add(parameter)
        }
        return ServerStandIn.Reply(200, parameters.toString())
    }

    private fun report(container: JsonObject): ServerStandIn.Reply {
        reports += container
        return ServerStandIn.Reply(200, "{}")
    }

    /** The content of the element a write takes, as the user left it; null when not given. */
    private fun valueOf(write: JsonObject): String? = results[write.get("step").asLong]
        ?.map { it.asJsonObject }
        ?.firstOrNull { it.get("name").asString == write.get("element").asString }
        ?.get("value")?.takeUnless { it.isJsonNull }?.asString?.takeUnless { it.isBlank() }

    /** The name of the first written parameter whose element is not given yet. */
    private fun missing(): String? = scenario.getAsJsonArray("writes").map { it.asJsonObject }
        .firstOrNull { valueOf(it) == null }
        ?.getAsJsonObject("parameter")?.get("name")?.asString

    /** A step, with the elements the app last sent for it (the values given are kept). */
    private fun step(id: Long): ServerStandIn.Reply {
        val step = steps.getAsJsonObject(id.toString()).deepCopy()
        // the built-in step stands under another id: the app makes it anew
        results[id]?.takeIf { step.get("id").asLong == id }?.let { step.add("elements", it) }
        return ServerStandIn.Reply(200, step.toString())
    }

    /** The step with one message in place of its elements (the app shows it and saves nothing). */
    private fun message(actor: JsonObject, text: String): ServerStandIn.Reply {
        val answer = JsonObject()
        listOf("id", "prev").forEach { key -> actor.get(key)?.takeUnless { it.isJsonNull }?.let { answer.add(key, it) } }
        answer.add("elements", JsonArray().apply { add(JsonObject().apply { addProperty("msg", text) }) })
        return ServerStandIn.Reply(200, answer.toString())
    }

    /** Every call but the liveness check needs a session; its body is the app's PostContainer. */
    private fun route(server: ServerStandIn, method: String, path: String, signed: Boolean = true, answer: (JsonObject) -> ServerStandIn.Reply) {
        server.route(method, "termofleet/scenary-engine/$path") { call ->
            if (signed && call.user == null) ServerStandIn.Reply(401, "{}")
            else answer(if (call.body.isBlank()) JsonObject() else JsonParser.parseString(call.body).asJsonObject)
        }
    }
}
