/*
 * Supplies Moxy with the view state for the presenter, creating a new DriverXoyDetailsViewState on
 * each call.
 */
package ru.altetro.pelbezo.presenter.main

import ec.DriverXoyDetailsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DriverXoyDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
  override fun getViewState(): MvpViewState<out MvpView> {
    return DriverXoyDetailsViewState()
  }
}
