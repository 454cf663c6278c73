/*
 * Supplies Moxy with a ConfigViewState as the view state for ActorPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.talvenex.ConfigViewState

class `ActorPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ConfigViewState()
}
