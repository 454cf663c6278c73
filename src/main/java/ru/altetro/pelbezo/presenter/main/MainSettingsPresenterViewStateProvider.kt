/*
 * Supplies Moxy with a new MainSettingsViewState each time the view state for
 * MainSettingsPresenter is requested.
 */
package ru.altetro.pelbezo.presenter.main

import mainsettings.MainSettingsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MainSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {

        return MainSettingsViewState()

    }
}
