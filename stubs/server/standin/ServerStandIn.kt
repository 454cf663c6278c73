/*
 * Stand-in for the login / analytics / scenario server that the app reaches at its serverUrl
 * setting: its own users with passwords and role grants, the tokens it issues at login and checks
 * on every call (Authorization: Bearer), and a store of the analytics rows posted to it. Listens on
 * loopback. Endpoints are routes ("METHOD path" under the base URL); more (the scenario engine,
 * termofleet/scenary-engine/...) are added with [route].
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ServerStandIn(val users: List<User> = defaultUsers()) {

    /** A user account: the password it logs in with, its role and the app modules it is granted. */
    class User(val username: String, val password: String, val role: String, val modules: List<String>)

    /** A request as a route sees it: the user of its token (null without a valid one) and its body. */
    class Call(val user: User?, val token: String?, val body: String)

    /** A route's answer: HTTP status, body and its content type. */
    class Reply(val status: Int, val body: String = "", val contentType: String = "application/json")

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = ConcurrentHashMap<String, (Call) -> Reply>()
    private val sessions = ConcurrentHashMap<String, User>()
    private val gson = Gson()
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }

    /** The analytics rows received at termofleet/senddata, in arrival order, as the app sent them. */
    val analytics = CopyOnWriteArrayList<JsonObject>()

    /** The scenario engine (termofleet/scenary-engine/...): its scenario and what the app sent it. */
    val scenario = ScenarioStandIn(this)

    /** The address to put in the app's serverUrl setting. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        route("POST", "restauth/authorization") { login(it.body) }
        route("GET", "restauth/validate") { signedIn(it) { user -> Reply(200, gson.toJson(mapOf("username" to user.username))) } }
        route("GET", "restauth/exit") { call ->
            signedIn(call) {
                sessions.remove(call.token)
                Reply(200, "bye", "text/plain")
            }
        }
        route("GET", "termofleet/getrolegrants") {
            // "roleDescriprion" is the name the app reads (RoleGrants)
            signedIn(it) { user -> Reply(200, gson.toJson(mapOf("roleDescriprion" to user.role, "modules" to user.modules))) }
        }
        route("POST", "termofleet/senddata") { call ->
            signedIn(call) {
                JsonParser.parseString(call.body).asJsonArray.forEach { analytics += it.asJsonObject }
                Reply(200, "{}")
            }
        }
    }

    /** Adds or replaces the endpoint for method and path (relative to the base URL, no leading "/"). */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        routes["$method /$path"] = handler
    }

    fun start(): ServerStandIn {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    /** Logs the user in outside the app and returns the token (for a session the app already has). */
    fun issueToken(username: String): String = issue(users.first { it.username == username })

    /** Whether the token stands for a session (issued at login, not yet ended at exit). */
    fun isSession(token: String) = sessions.containsKey(token)

    private fun answer(exchange: HttpExchange) {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val handler = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
        val reply = handler?.invoke(Call(token?.let { sessions[it] }, token, body)) ?: Reply(404, "{}")
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "${reply.contentType}; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun login(body: String): Reply {
        val request = JsonParser.parseString(body).asJsonObject
        val user = users.firstOrNull {
            it.username == request.get("username")?.asString && it.password == request.get("password")?.asString
        } ?: return Reply(401, "{}")
        return Reply(200, issue(user), "text/plain")
    }

    private fun signedIn(call: Call, answer: (User) -> Reply): Reply = call.user?.let(answer) ?: Reply(401, "{}")

    /** A signed JWT (HS256) whose claims name the user; the server keeps it as a session. */
    private fun issue(user: User): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val id = ByteArray(9).also { random.nextBytes(it) }
        val claims = encoder.encodeToString(gson.toJson(mapOf("username" to user.username, "jti" to encoder.encodeToString(id))).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        val token = "$header.$claims." + encoder.encodeToString(mac.doFinal("$header.$claims".toByteArray()))
        sessions[token] = user
        return token
    }

    companion object {
        const val ENGINEER = "engineer"
        const val OPERATOR = "operator"

        fun defaultUsers() = listOf(
            User(ENGINEER, "engineer-pass", "Сервисный инженер", listOf("reseterr", "settings", "service", "manual_diagnostics")),
            User(OPERATOR, "operator-pass", "Оператор", listOf("settings"))
        )
    }
}
