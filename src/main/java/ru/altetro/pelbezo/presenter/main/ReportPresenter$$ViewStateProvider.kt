/*
 * Moxy ViewStateProvider whose getViewState constructs a new ReportViewState, from the view
 * package, on every call, returned as a plain MvpViewState.
 */
package ru.altetro.pelbezo.presenter.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import view.ReportViewState

class `ReportPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReportViewState()
    }
}
