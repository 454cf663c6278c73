/*
 * Hands Moxy a new ParameterViewState on each getViewState call, as the view state for
 * CarrierPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import app.thermostat.ParameterViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CarrierPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return ParameterViewState()
    }
}
