/*
 * Supplies a new ThermalMasterViewState on each call as the view state for ThermalMasterPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import thermalmaster.ThermalMasterViewState

open class `ThermalMasterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ThermalMasterViewState()
}
