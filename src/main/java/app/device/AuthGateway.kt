package app.device

import o6.b_2
import o6.s_2

/**
 * login, logout and validate return deferred types. The other members return values directly.
 */
interface AuthGateway {
    fun isLoggedIn(): Boolean
    fun getAccessToken(): String?
    fun login(username: String, password: String): b_2
    fun logout(): s_2<String>

    fun validate(): s_2<Any>
    fun getServerUrl(): String?
    fun getLoginHistory(): List<String>
}
