/*
 * Gives Moxy, for CarrierSetpointPresenter, a ThermostatViewState that records and replays the
 * presenter's view commands; each call builds a new one.
 */
package ru.altetro.pelbezo.presenter.main

import app.thermostat.ThermostatViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this by CarrierSetpointPresenter's name (Presenter$$ViewStateProvider).
 */
class `CarrierSetpointPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ThermostatViewState()
    }
}
