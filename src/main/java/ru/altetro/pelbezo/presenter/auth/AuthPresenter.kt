package ru.altetro.pelbezo.presenter.auth

import app.device.AuthGateway
import app.device.ChangeSettingsInteractor
import app.navigation.DeviceListScreen
import app.view2.SettingsView
import bd.Router
import moxy.InjectViewState
import moxy.MvpPresenter
import s6.Disposable

@InjectViewState
class AuthPresenter(
    private val router: Router,
    private val apiAuthInteractor: AuthGateway,
    private val apiAnalyticsInteractor: ChangeSettingsInteractor,
) : MvpPresenter<SettingsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The variable is declared before the assignment so the lambda can refer to its own
        // subscription.
        var disposable: Disposable? = null
        // This runs once per presenter, on the first attach. Both lambdas passed to w are empty.
        disposable = apiAuthInteractor.validate()
            .g {
                viewState.refreshData()
                trackScreen()
                disposable?.f()
            }
            .w({ }, { })
    }

    fun openNextScreen() {
        router.g(DeviceListScreen())
    }

    private fun trackScreen() {
        apiAnalyticsInteractor.flushCache()
    }
}
