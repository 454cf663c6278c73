/*
 * Gives Moxy a fresh MainActivityViewState, which keeps the commands sent to
 * MainActivityPresenter's views.
 */
package ru.altetro.pelbezo.presenter.main

import activity.MainActivityViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainActivityPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MainActivityViewState()
    }

}
