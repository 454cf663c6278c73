/*
 * Moxy ViewStateProvider whose getViewState constructs a new Sr3TkViewState on every call,
 * returned as a plain MvpViewState.
 */
package ru.altetro.pelbezo.presenter.main

import sr3tk.Sr3TkViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `Sr3_tkPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = Sr3TkViewState()
}
