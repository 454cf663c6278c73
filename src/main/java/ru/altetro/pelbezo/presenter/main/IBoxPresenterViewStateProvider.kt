/*
 * Gives Moxy a fresh IBoxViewState, which keeps the commands sent to IBoxPresenter's views.
 */
package ru.altetro.pelbezo.presenter.main

import ibox.IBoxViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `IBoxPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return IBoxViewState()
    }

}
