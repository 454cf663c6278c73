/*
 * Gives Moxy a new ApiAuthViewState on each getViewState call, used to buffer view commands and
 * replay them.
 */
package ru.altetro.pelbezo.presenter.api

import app.view.ApiAuthViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ApiAuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ApiAuthViewState()
    }
}
