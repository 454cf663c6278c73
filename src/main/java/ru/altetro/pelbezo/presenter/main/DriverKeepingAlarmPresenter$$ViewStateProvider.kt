/*
 * Returns a new ActionViewState on every call, the Moxy view state that
 * DriverKeepingAlarmPresenter's viewState commands go through.
 */
package ru.altetro.pelbezo.presenter.main

import alarm.ActionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DriverKeepingAlarmPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ActionViewState()
    }
}
