/*
 * Gives Moxy a new AuthViewState on each getViewState call, used to buffer view commands and
 * replay them.
 */
package ru.altetro.pelbezo.presenter.auth

import app.view2.AuthViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return AuthViewState()
    }
}
