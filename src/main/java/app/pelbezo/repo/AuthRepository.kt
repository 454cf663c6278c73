package app.pelbezo.repo

import app.model.AuthRequest
import app.scenario.remote.AuthApi
import app.scenario.remote.DataApi
import config.SettingsManager
import o6.b_2
import o6.s_2
import token.TokenParser

class AuthRepository(
    private val mSettings: SettingsManager,
    private val mAuthApi: AuthApi,
    private val mAnalyticsService: DataApi,
) {

    fun getAvailableModules(): List<String>? = mSettings.availableModules

    fun getRoleDescription() = mSettings.roleDescription

    fun getUsername(): String? = mSettings.holder?.username

    fun isAuthorized() = mSettings.holder != null

    fun login(username: String, password: String): b_2 =
        mAuthApi.authorize(AuthRequest(username, password))
            .n {
                // The holder is stored before getRoleGrants() runs. If that call fails,
                // isAuthorized() still returns true while role and modules stay unchanged.
                mSettings.holder = TokenParser(it).toHolder()
                mAnalyticsService.getRoleGrants()
            }
            .k {
                mSettings.roleDescription = it.role
                mSettings.availableModules = it.modules
            }
            .o { b_2.e() }

    fun logout(): s_2<String?> =
        mAuthApi.exit()
            .j {
                // All three are cleared together so that username, role description and modules go
                // back to null as a set.
                mSettings.holder = null
                mSettings.roleDescription = null
                mSettings.availableModules = null
            }
            .t { it.message }

    fun validate(): s_2<Any> =
        mAuthApi.validate().i { mSettings.holder = null }
}
