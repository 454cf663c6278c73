/*
 * Authentication contract: session checks and user details are read synchronously, while login,
 * logout and validate return Rx types.
 */
package app.device

import io.reactivex.Completable
import io.reactivex.Single

interface AuthGateway {
    fun isLoggedIn(): Boolean
    fun getRole(): String?
    fun login(username: String, password: String): Completable
    fun logout(): Single<String?>

    fun validate(): Single<Any>
    fun getLoginName(): String?
    fun getModules(): List<String>?
}
