/*
 * Gives Moxy a fresh HouViewState, which keeps the commands sent to HouPresenter's views.
 */
package ru.altetro.pelbezo.presenter.main

import hou.HouViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HouPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return HouViewState()
    }

}
