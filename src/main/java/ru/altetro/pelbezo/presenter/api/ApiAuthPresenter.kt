/*
 * On every view attach, shows the logged-in account's name, role and four module permissions, or
 * an empty state when no one is logged in. startSync marks the device busy and fires a reload. It
 * then waits on responseEvent until that emits true, and at that point opens ApiAuthIntent. logout
 * clears the view as soon as it subscribes. Both flows store their subscription in the one
 * disposable field.
 */
package ru.altetro.pelbezo.presenter.api

import app.device.AuthGateway
import app.device.DeviceGateway
import app.navigation.ApiAuthIntent
import app.view.ConfigView
import app.navigation.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class ApiAuthPresenter(
    private val mRouter: Router,
    private val mAuthInteractor: AuthGateway,
    private val vegaInteractor: DeviceGateway,
) : MvpPresenter<ConfigView>() {

    /**
     * Holds whichever subscription startSync or logout made last.
     */
    private var disposable: Disposable? = null

    override fun attachView(view: ConfigView?) {
        super.attachView(view)

        // Each flag is true only when the granted modules hold that key. A null list makes all
        // four flags false.
        if (mAuthInteractor.isLoggedIn()) {
            viewState.showDetails(
                mAuthInteractor.getLoginName(),
                mAuthInteractor.getRole(),
                mAuthInteractor.getModules()?.contains("reseterr") ?: false,
                mAuthInteractor.getModules()?.contains("settings") ?: false,
                mAuthInteractor.getModules()?.contains("service") ?: false,
                mAuthInteractor.getModules()?.contains("manual_diagnostics") ?: false,
            )
        } else {
            viewState.showEmpty()
        }
    }

    fun startSync() {
        // busyFlag is set before the reload event is pushed, so anything that reads the flag on
        // that reload sees true.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())
        disposable = vegaInteractor.responseEvent
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isResponseCaught ->
                if (isResponseCaught) {
                    // Disposing inside the callback stops further values, so ApiAuthIntent opens
                    // once. false values are ignored and the subscription stays alive.
                    disposable?.dispose()
                    mRouter.navigateTo(ApiAuthIntent())
                }
            }
    }

    fun logout() {
        disposable = mAuthInteractor.logout()
            .doOnSubscribe {
                // doOnSubscribe runs before the logout work starts, so the view shows empty and
                // ready whatever the outcome.
                viewState.showEmpty()
                viewState.onReady()
            }
            .doFinally { disposable?.dispose() }
            .subscribe({ }, { it.printStackTrace() })
    }
}
