/*
 * Asks the device layer to reload and then returns to the help screen once the device reports a
 * caught response.
 */
package ru.altetro.pelbezo.presenter.help

import app.navigation.Router
import helpview.HelpActivityView
import app.device.DeviceGateway
import moxy.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.navigation.HelpIntent

class HelpPresenter(private val vegaInteractor: DeviceGateway, private val mRouter: Router) : MvpPresenter<HelpActivityView>() {
    private var subscription: Disposable? = null

    fun sendRequest() {
        // Marks the device layer as busy before the reload event is sent.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())
        // Only a true value finishes the wait. A false value leaves the subscription open for
        // later emissions.
        subscription = vegaInteractor.responseEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isResponseCaught: Boolean ->
                    if (isResponseCaught) {
                        // Disposing here stops further responses from triggering another screen
                        // replacement.
                        subscription?.dispose()
                        mRouter.replaceScreen(HelpIntent())
                    }
                }
    }
}
