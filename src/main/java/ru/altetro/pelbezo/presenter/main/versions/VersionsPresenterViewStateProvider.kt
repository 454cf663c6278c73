/*
 * Supplies Moxy with a VersionsViewState to hold VersionsPresenter's view commands.
 */
package ru.altetro.pelbezo.presenter.main.versions

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import versions.VersionsViewState

class `VersionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = VersionsViewState()
}
