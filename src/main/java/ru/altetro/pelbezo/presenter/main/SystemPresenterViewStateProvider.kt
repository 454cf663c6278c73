/*
 * Supplies a new ToastViewState on each call as the view state for SystemPresenter.
 */
package ru.altetro.pelbezo.presenter.main

import app.actorinfo.ToastViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SystemPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ToastViewState()
}
