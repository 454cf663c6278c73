/*
 * Supplies Moxy with a ParameterScreenViewState to hold ZanottiPresenter's view commands.
 */
package ru.altetro.pelbezo.presenter.main

import app.parameter.ParameterScreenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ZanottiPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ParameterScreenViewState()
}
