/*
 * Returns a new DigitalOutputManagerViewState on every call, giving Moxy the view state that
 * DigitalOutputManagerPresenter's viewState commands go through.
 */
package ru.altetro.pelbezo.presenter.main

import digitaloutput.DigitalOutputManagerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DigitalOutputManagerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DigitalOutputManagerViewState()
    }
}
