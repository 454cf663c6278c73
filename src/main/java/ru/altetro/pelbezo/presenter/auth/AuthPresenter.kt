/*
 * On its first view attach, validates the stored authorization. In doFinally, whether validation
 * succeeds or fails, it refreshes the view's data and flushes the settings interactor's cache.
 * openNextScreen replaces the current screen with the device list.
 */
package ru.altetro.pelbezo.presenter.auth

import app.device.AuthGateway
import app.device.ChangeSettingsInteractor
import app.navigation.DeviceListScreen
import app.view2.SettingsView
import app.navigation.Router
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.disposables.Disposable

@InjectViewState
class AuthPresenter(
    private val router: Router,
    private val apiAuthInteractor: AuthGateway,
    private val apiAnalyticsInteractor: ChangeSettingsInteractor,
) : MvpPresenter<SettingsView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        var disposable: Disposable? = null
        // This runs once per presenter, on the first attach. Both lambdas passed to subscribe are empty.
        disposable = apiAuthInteractor.validate()
            .doFinally {
                // The refresh follows validate in every outcome, so the view also updates after a
                // failed validation.
                viewState.refreshData()
                flushAnalytics()
                disposable?.dispose()
            }
            .subscribe({ }, { })
    }

    fun openNextScreen() {
        router.replaceScreen(DeviceListScreen())
    }

    /**
     * Called only from the doFinally in onFirstViewAttach.
     */
    private fun flushAnalytics() {
        apiAnalyticsInteractor.flushCache()
    }
}
