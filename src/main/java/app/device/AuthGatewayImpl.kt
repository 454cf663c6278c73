package app.device

import app.pelbezo.repo.AuthRepository
import o6.b_2
import o6.s_2

/**
 * login uses s then m. logout and validate use y then s. The plain getters return mRepo's value
 * directly.
 */
class AuthGatewayImpl(private val mRepo: AuthRepository) : AuthGateway {

    override fun logout(): s_2<String> {
        return mRepo.logout()
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }

    override fun validate(): s_2<Any> {
        return mRepo.validate()
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }

    override fun isLoggedIn(): Boolean {
        return mRepo.isAuthorized()
    }

    override fun getAccessToken(): String? {
        return mRepo.getRoleDescription()
    }

    override fun login(username: String, password: String): b_2 {
        return mRepo.login(username, password)
            .s(m7.a_2.b())
            .m(r6.a_2.a())
    }

    override fun getServerUrl(): String? {
        return mRepo.getUsername()
    }

    override fun getLoginHistory(): List<String> {
        return mRepo.getAvailableModules()
    }



}
