package ru.altetro.pelbezo.presenter.api

import app.device.AuthGateway
import app.device.DeviceGateway
import app.navigation.ApiAuthIntent
import app.view.ConfigView
import app.navigation.Router
import m7.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import r6.AndroidSchedulers
import s6.Disposable

@InjectViewState
class ApiAuthPresenter(
    private val mRouter: Router,
    private val mAuthInteractor: AuthGateway,
    private val vegaInteractor: DeviceGateway,
) : MvpPresenter<ConfigView>() {

    private var disposable: Disposable? = null

    override fun attachView(view: ConfigView?) {
        super.attachView(view)

        // Each flag is true only when loginHistory contains that key. A null history makes all
        // four flags false.
        if (mAuthInteractor.isLoggedIn()) {
            viewState.showDetails(
                mAuthInteractor.serverUrl,
                mAuthInteractor.accessToken,
                mAuthInteractor.loginHistory?.contains("reseterr") ?: false,
                mAuthInteractor.loginHistory?.contains("settings") ?: false,
                mAuthInteractor.loginHistory?.contains("service") ?: false,
                mAuthInteractor.loginHistory?.contains("manual_diagnostics") ?: false,
            )
        } else {
            viewState.showEmpty()
        }
    }

    fun startSync() {
        // The busy flag is set before the reload event is emitted, so it is already set when
        // responses arrive.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.e(Any())
        disposable = vegaInteractor.responseEvent
            .O(Schedulers.b())
            .F(AndroidSchedulers.a())
            .K { isResponseCatch ->
                if (isResponseCatch) {
                    disposable?.f()
                    mRouter.navigateTo(ApiAuthIntent())
                }
            }
    }

    fun authorize() {
        // This calls logout on the auth gateway. Success does nothing more, and a failure is only
        // printed.
        disposable = mAuthInteractor.logout()
            .j {
                viewState.showEmpty()
                viewState.onReady()
            }
            .g { disposable?.f() }
            .w({ }, { it.printStackTrace() })
    }
}
