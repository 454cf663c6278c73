/*
 * Supplies SettingsPresenter's view state: each getViewState call returns a new ListViewState,
 * which records and replays that presenter's view commands.
 */
package ru.altetro.pelbezo.presenter.main

import app.adapter.ListViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy finds this by SettingsPresenter's name (Presenter$$ViewStateProvider).
 */
class `SettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ListViewState()
    }
}
