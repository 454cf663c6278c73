/*
 * Implements AuthGateway as a thin delegate over one AuthRepository and adds no state or logic of
 * its own, so each value, null or error comes straight from the repository.
 */
package app.device

import app.pelbezo.repo.AuthRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * login and logout/validate subscribe on io and observe on the main thread. The plain getters return mRepo's value
 * directly.
 */
class AuthGatewayImpl(private val mRepo: AuthRepository) : AuthGateway {

    override fun logout(): Single<String?> {
        return mRepo.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun validate(): Single<Any> {
        return mRepo.validate()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Asks mRepo.isAuthorized() on every call and caches nothing, so the answer follows the
     * repository's current state.
     */
    override fun isLoggedIn(): Boolean {
        return mRepo.isAuthorized()
    }

    override fun getRole(): String? {
        return mRepo.getRoleDescription()
    }

    /**
     * username and password reach the repository unchanged, and a failed login arrives as the
     * Completable's error on the main thread.
     */
    override fun login(username: String, password: String): Completable {
        return mRepo.login(username, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getLoginName(): String? {
        return mRepo.getUsername()
    }

    override fun getModules(): List<String>? {
        return mRepo.getAvailableModules()
    }



}
