/*
 * Keeps the signed-in session in SettingsManager. login stores a parsed token holder, then the
 * role and module grants. logout and a failed validate clear that state, and the getters and
 * isAuthorized read the stored values back.
 */
package app.pelbezo.repo

import app.model.AuthRequest
import app.scenario.remote.AuthApi
import app.scenario.remote.DataApi
import settings.SettingsManager
import io.reactivex.Completable
import io.reactivex.Single
import token.TokenParser

class AuthRepository(
    private val mSettings: SettingsManager,
    private val mAuthApi: AuthApi,
    private val mAnalyticsService: DataApi,
) {

    fun getAvailableModules(): List<String>? = mSettings.availableModules

    fun getRoleDescription() = mSettings.roleDescription

    fun getUsername(): String? = mSettings.authHolder?.username

    fun isAuthorized() = mSettings.authHolder != null

    fun login(username: String, password: String): Completable =
        mAuthApi.authorize(AuthRequest(username, password))
            .flatMap {
                // The holder is stored before the grants request is made.
                mSettings.authHolder = TokenParser(it).toHolder()
                mAnalyticsService.getRoleGrants()
            }
            .doOnSuccess {
                mSettings.roleDescription = it.role
                mSettings.availableModules = it.modules
            }
            .flatMapCompletable { Completable.complete() }

    fun logout(): Single<String?> =
        mAuthApi.exit()
            .doOnSubscribe {
                // Clearing runs on subscribe, before the exit request, so local state is gone even
                // when that request fails, and the error then becomes its message.
                mSettings.authHolder = null
                mSettings.roleDescription = null
                mSettings.availableModules = null
            }
            .onErrorReturn { it.message }

    /**
     * Only the holder is cleared on failure, so isAuthorized turns false while role and modules
     * stay, and the error still reaches the subscriber.
     */
    fun validate(): Single<Any> =
        mAuthApi.validate().doOnError { mSettings.authHolder = null }
}
