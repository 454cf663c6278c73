/*
 * Supplies ChecksViewState to Moxy as the view state for ActorChecksPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import app.talvenex.ChecksViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ActorChecksPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ChecksViewState()
    }
}
