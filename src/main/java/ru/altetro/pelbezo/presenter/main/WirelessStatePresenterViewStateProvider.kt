/*
 * Supplies Moxy with a ToastDisplayState to hold WirelessStatePresenter's view commands.
 */
package ru.altetro.pelbezo.presenter.main

import app.actorinfo.ToastDisplayState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WirelessStatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ToastDisplayState()
}
