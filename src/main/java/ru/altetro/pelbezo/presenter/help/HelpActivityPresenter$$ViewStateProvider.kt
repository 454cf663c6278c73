/*
 * Supplies HelpActivityViewState to Moxy as the view state for HelpActivityPresenter, so that
 * commands sent to the view can be stored and replayed.
 */
package ru.altetro.pelbezo.presenter.help

import helpview.HelpActivityViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `HelpActivityPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HelpActivityViewState()
    }
}
