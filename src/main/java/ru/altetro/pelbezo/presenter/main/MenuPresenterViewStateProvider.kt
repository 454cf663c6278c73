/*
 * Supplies Moxy with a new MenuViewState each time the menu presenter's view state is requested.
 */
package ru.altetro.pelbezo.presenter.main

import menu.MenuViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MenuPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return MenuViewState()
    }
}
