/*
 * Hands Moxy a new StatusViewState on each getViewState call, as the view state for
 * CarriageRusRefPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import alerts.StatusViewState

class `CarriageRusRefPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return StatusViewState()
    }
}
