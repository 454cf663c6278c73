/*
 * Gives Moxy a new DevicesViewState on each getViewState call, used to buffer view commands and
 * replay them.
 */
package ru.altetro.pelbezo.presenter.device_list

import app.devices.DevicesViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DeviceListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DevicesViewState()
    }

}
