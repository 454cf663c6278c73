/*
 * Gives Moxy a fresh LogViewState, which keeps the commands sent to LogPresenter's views.
 */
package ru.altetro.pelbezo.presenter.main

import log.LogViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LogPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LogViewState()
    }
}
