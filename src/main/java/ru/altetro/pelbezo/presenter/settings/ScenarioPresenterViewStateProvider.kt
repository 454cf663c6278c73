/*
 * Supplies Moxy with a new ParamsViewState each time a view state is requested for
 * ScenarioPresenter.
 */
package ru.altetro.pelbezo.presenter.settings

import scenario.ParamsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ScenarioPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ParamsViewState()
    }
}
