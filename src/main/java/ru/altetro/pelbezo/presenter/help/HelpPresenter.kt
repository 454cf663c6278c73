package ru.altetro.pelbezo.presenter.help

import app.navigation.Router
import helpview.HelpActivityView
import app.device.DeviceGateway
import moxy.MvpPresenter
import app.navigation.HelpIntent
import s6.b_2

class HelpPresenter(private val vegaInteractor: DeviceGateway, private val mRouter: Router) : MvpPresenter<HelpActivityView>() {
    private var subscription: b_2? = null

    fun sendRequest() {
        // The busy flag is raised before the reload event fires, so it is already set when a
        // response arrives.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.e(Any())
        subscription = vegaInteractor.responseEvent
                .O(m7.a_2.b())
                .F(r6.a_2.a())
                .K { isResponseCatch: Boolean ->
                    if (isResponseCatch) {
                        subscription?.f()
                        mRouter.replaceScreen(HelpIntent())
                    }
                }
    }
}
