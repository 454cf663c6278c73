/*
 * Supplies a new DriverViewState whenever Moxy asks for the view state of DriverScreenPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.DriverViewState

class `DriverScreenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DriverViewState()
    }
}
