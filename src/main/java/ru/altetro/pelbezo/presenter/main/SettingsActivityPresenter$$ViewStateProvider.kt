/*
 * Moxy ViewStateProvider whose getViewState constructs a new SettingsActivityViewState, from the
 * settingsscreen package, on every call, returned as a plain MvpViewState.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import settingsscreen.SettingsActivityViewState

class `SettingsActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return SettingsActivityViewState()
    }
}
