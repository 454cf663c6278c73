/*
 * Supplies the same HelpActivityViewState as the view state for HelpPresenter, so both help
 * presenters keep view commands in one state type.
 */
package ru.altetro.pelbezo.presenter.help

import helpview.HelpActivityViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `HelpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HelpActivityViewState()
    }
}
