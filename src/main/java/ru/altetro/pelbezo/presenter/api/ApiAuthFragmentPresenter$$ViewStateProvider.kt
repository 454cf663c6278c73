/*
 * Gives Moxy a new ApiAuthFragmentViewState on each getViewState call, used to buffer view
 * commands and replay them.
 */
package ru.altetro.pelbezo.presenter.api

import app.view.ApiAuthFragmentViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ApiAuthFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ApiAuthFragmentViewState()
    }
}
