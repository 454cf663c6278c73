/*
 * Runs a sensor history report screen. On each attach it forwards the device's progress and
 * notification streams to the view and asks for a date range. requestReport checks that range and
 * then fetches the history through TermoReportPrinter, showing the items or an error message.
 * detachView drops the stream subscriptions.
 */
package ru.altetro.pelbezo.presenter.settings

import android.annotation.SuppressLint
import app.navigation.Router
import app.device.DeviceGateway
import app.device.TermoReportPrinter
import app.model.Report
import org.joda.time.DateTime
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.thermofleet.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import screens.ScreenView
import screens.ScreenViewState
import ui.addTo
import java.util.Date
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

@InjectViewState
class SensorReportPresenter(
    private val router: Router,
    private val interactor: TermoReportPrinter,
    private val vegaInteractor: DeviceGateway
) : MvpPresenter<ScreenView>() {



    private val disposables = CompositeDisposable()
    private var cachedReport : Report? = null
    private var subscription : Disposable? = null

    override fun attachView(view: ScreenView?) {
        super.attachView(view)
        // Each progress value goes to showDownloadProgress on the main thread.
        vegaInteractor.progressEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { viewState.showDownloadProgress(it) }
            .addTo(disposables)

        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe { viewState.showError(it) }
            .addTo(disposables)

        // Runs on every attach, not only the first, so the range dialog comes back after the view
        // is re-attached.
        viewState.showDateRangeDialog()

    }

    override fun detachView(view: ScreenView?) {
        subscription?.dispose()
        subscription = null
        disposables.clear()
        super.detachView(view)

    }

    fun showInitialState(){
        viewState.showDateRangeDialog()
    }

    @SuppressLint("CheckResult")
    fun requestReport(dates : List<Date>) {
        // dates must hold at least two entries: start, then end. A start or an end in the future
        // is rejected.
        if (DateTime(dates[0]).millis > DateTime.now().millis || DateTime(dates[1]).millis > DateTime.now().millis )
        {
            viewState.showProgress(R.string.date_cannot_in_future_tense)
            return
        }
        // A start after the end is refused, with the message passed to showProgress as a string
        // resource.
        if (DateTime(dates[0]).millis > DateTime(dates[1]).millis) {
            viewState.showProgress(R.string.start_time_cannot_greater_end_time)
            return
        }
        // Equal bounds stop the request with no message and no fetch; for example, start and end
        // both at 10:00 on the same day do nothing.
        if (DateTime(dates[0]).millis == DateTime(dates[1]).millis) {
            return
        }
        // Loading is turned on before the fetch, and both the success and error callbacks turn it
        // off.
        viewState.setLoading(true)
        viewState.showContent()
        cachedReport = null
        interactor.fetchHistory(DateTime(dates[0]), DateTime(dates[1])).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                viewState.showItems(it)
                viewState.setLoading(false)
            }, {
                // An error without a message shows "Error".
                viewState.showMessage(it.message ?: "Error")
                viewState.setLoading(false)
            })
    }

    /**
     * Only dismisses the dialog; cancelReport is the call that leaves the screen through the
     * router.
     */
    fun closeReport(){
        viewState.dismissDateRangeDialog()
    }

    fun cancelReport(){
        router.exit()
    }
}

/**
 * Gives Moxy a new ScreenViewState each time one is requested for SensorReportPresenter.
 */
class `SensorReportPresenter$$ViewStateProvider`() : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ScreenViewState()
    }

}
