/*
 * Supplies a new PromptViewState on each call as the view state for ThermoFleetStatePresenter.
 */
package ru.altetro.pelbezo.presenter.main

import dialogs.PromptViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ThermoFleetStatePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PromptViewState()
}
