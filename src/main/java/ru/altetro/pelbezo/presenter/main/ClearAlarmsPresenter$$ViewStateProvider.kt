/*
 * Moxy ViewStateProvider whose getViewState constructs a new ClearAlarmsViewState on every call,
 * returned as a plain MvpViewState.
 */
package ru.altetro.pelbezo.presenter.main

import alarms.ClearAlarmsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ClearAlarmsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ClearAlarmsViewState()
}
