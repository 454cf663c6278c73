/*
 * Drives the login form. login turns loading on and calls AuthGateway.login. On success it flushes
 * the settings interactor's cache and exits the screen. On failure it shows a dialog with a
 * message built from the error through ResourceManager. Both outcomes turn loading off first.
 */
package ru.altetro.pelbezo.presenter.api

import app.resources.ResourceManager
import app.device.AuthGateway
import app.device.ChangeSettingsInteractor
import app.view.ValueView
import app.navigation.Router
import moxy.InjectViewState
import moxy.MvpPresenter
import ui.errorMessage

@InjectViewState
class ApiAuthFragmentPresenter(
    private val mRouter: Router,
    private val mInteractor: AuthGateway,
    private val resourceManager: ResourceManager,
    private val apiAnalyticsInteractor: ChangeSettingsInteractor,
) : MvpPresenter<ValueView>() {

    fun showLoginForm() {
        viewState.hideDialog()
    }

    fun login(username: String, password: String) {
        viewState.setLoading(true)
        mInteractor.login(username, password)
            .subscribe({
                // The cache is flushed only after a successful login, before the router leaves
                // this screen.
                apiAnalyticsInteractor.flushCache()
                viewState.setLoading(false)
                mRouter.exit()
            }) {
                viewState.setLoading(false)
                viewState.showDialog(it.errorMessage(resourceManager))
            }
    }
}
