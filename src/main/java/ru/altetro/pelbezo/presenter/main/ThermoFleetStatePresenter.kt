/*
 * Drives a wireless sensor status screen as an endless request cycle. loadAddresses reads the slot
 * address list and records the indices of bound slots in checkedSubId. loadSensorState then
 * fetches the device status for the header, and loadNextSubscription fetches each recorded slot's
 * report before going back to the device status. setCheckedSensorId only stores a pending
 * selection; whichever reply arrives next sees it, routes to WirelessStateScreen for that slot and
 * ends the cycle. Every step stops when no view is attached or the gateway is busy, and an
 * IOException broadcasts a connection-lost intent instead of continuing.
 */
package ru.altetro.pelbezo.presenter.main

import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ui.dialogs.PromptView
import app.device.DeviceGateway
import app.device.SensorDataComposer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import app.model.LoraDeviceStatus
import app.model.SensorReport
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import app.navigation.StateFragmentFactory
import java.io.IOException

@InjectViewState
class ThermoFleetStatePresenter(
    private val vegaInteractor: DeviceGateway,
    private val mSensorInteractor: SensorDataComposer,
    private val mBroadcastManager: LocalBroadcastManager,
    private val mRouter: Router
) : MvpPresenter<PromptView>() {
    /**
     * Holds only the latest device-status or slot request; the loadAddresses request is not kept,
     * so cancelLoading and detachView don't reach it.
     */
    private var subscription: Disposable? = null
    /**
     * Slot indices of bound sensors; each loadAddresses call fills them anew.
     */
    private val checkedSubId = ArrayList<Int>()
    /**
     * Null means no pending navigation.
     */
    private var checkedSensorId: Int? = null
    private val disposables = CompositeDisposable()

    private fun navigateToSensor() {
        viewState.setLoading(false)
        // Every caller checks checkedSensorId for null before calling here.
        mRouter.navigateTo(StateFragmentFactory.WirelessStateScreen(sensorIdToXmlRes(checkedSensorId!!)))
        // Cleared so a later reply doesn't navigate again; callers return right after, which ends
        // the cycle.
        checkedSensorId = null
    }

    private fun sendConnectionLost() {
        Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
            .also(mBroadcastManager::sendBroadcast)
    }

    @SuppressLint("CheckResult")
    fun loadAddresses() {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        viewState.setLoading(true)
        mSensorInteractor.getSensorList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ addresses ->
                if (vegaInteractor.busyFlag.get()) return@subscribe

                if (checkedSensorId != null) {
                    navigateToSensor()
                    return@subscribe
                }

                // Only slots with a bound sensor address are polled.
                checkedSubId.clear()
                // The index in the address list is the slot number. Example: addresses [A, empty,
                // B] give checkedSubId [0, 2].
                for ((id, address) in addresses.withIndex()) {
                    if (!isEmptyAddress(address)) {
                        checkedSubId.add(id)
                    }
                }
                loadSensorState()
            }) { e ->
                viewState.setLoading(false)
                // A failed address read is not retried; the cycle starts again only on another
                // loadAddresses call.
                viewState.showProgress(R.string.error)
            }
    }

    private fun loadSensorState() {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        subscription = mSensorInteractor.getDeviceData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { wirelessDeviceStatus: LoraDeviceStatus ->

                    if (checkedSensorId != null) {
                        navigateToSensor()
                        return@subscribe
                    }

                    viewState.showHeader(wirelessDeviceStatus)
                    viewState.setLoading(false)
                    // A fresh iterator each time, so every pass walks all recorded slots from the
                    // start.
                    loadNextSubscription(checkedSubId.iterator())
                },
                { throwable: Throwable ->
                    if (attachedViews.isEmpty()) return@subscribe
                    // Same guards as on entry, since the error may arrive after detach or while
                    // busy.
                    if (vegaInteractor.busyFlag.get()) return@subscribe
                    when (throwable) {
                        is UnsupportedParameterException -> loadSensorState()
                        is IOException -> sendConnectionLost()
                        else -> {
                            // ScreenChangeException shows its message and stops; other errors show
                            // theirs and retry the device status at once.
                            if (throwable is ScreenChangeException) {
                                viewState.showMessage(throwable.message ?: "Ошибка")
                                return@subscribe
                            }

                            viewState.showMessage(throwable.message ?: "Ошибка")
                            loadSensorState()
                        }
                    }
                }
            )
    }

    private fun loadNextSubscription(iterator: Iterator<Int>) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return

        // After the last slot the cycle returns to the device status; with no recorded slots it
        // only repeats device status requests.
        if (!iterator.hasNext()) {
            loadSensorState()
            return
        }

        val id = iterator.next()
        subscription = mSensorInteractor.getHumidityData(id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { sensorState: SensorReport ->
                    if (checkedSensorId != null) {
                        navigateToSensor()
                        return@subscribe
                    }
                    viewState.showSensor(sensorState)
                    continueSubscriptions(iterator)
                },
                { throwable: Throwable ->
                    when (throwable) {
                        is UnsupportedParameterException -> loadNextSubscription(iterator)
                        is IOException -> {
                            sendConnectionLost()
                        }
                        else -> {
                            if (throwable is ScreenChangeException) {
                                viewState.showMessage(throwable.message ?: "Ошибка")
                                return@subscribe
                            }

                            viewState.showMessage(throwable.message ?: "Ошибка")
                            // The failed slot is skipped and the walk moves on.
                            loadNextSubscription(iterator)
                        }
                    }
                }
            )
    }

    private fun continueSubscriptions(iterator: Iterator<Int>) {
        when {
            // Repeats loadNextSubscription's end check; either way, the end of the slot list leads
            // back to loadSensorState.
            !iterator.hasNext() -> loadSensorState()
            else -> loadNextSubscription(iterator)
        }
    }


    private fun isEmptyAddress(address: String): Boolean {
        return address == "00:00:00:00:00"
    }

    // Unknown slot indices fall back to the first sensor layout.
    private fun sensorIdToXmlRes(sensorId: Int) =
        when (sensorId) {
            // Slot indices start at 0 and layouts at 1: slot 0 gives sensor_1, slot 9 gives
            // sensor_10, and slot 12 falls back to sensor_1.
            0 -> R.xml.thermofleet_sensor_1
            1 -> R.xml.thermofleet_sensor_2
            2 -> R.xml.thermofleet_sensor_3
            3 -> R.xml.thermofleet_sensor_4
            4 -> R.xml.thermofleet_sensor_5
            5 -> R.xml.thermofleet_sensor_6
            6 -> R.xml.thermofleet_sensor_7
            7 -> R.xml.thermofleet_sensor_8
            8 -> R.xml.thermofleet_sensor_9
            9 -> R.xml.thermofleet_sensor_10
            else -> R.xml.thermofleet_sensor_1
        }

    override fun attachView(view: PromptView?) {
        super.attachView(view)

        // Cleared so the busy guards let loadAddresses run after attach.
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { viewState.showMessage(it) }
            .addTo(disposables)
    }

    override fun detachView(view: PromptView?) {
        super.detachView(view)
        // Disposing both ends the cycle. A loadAddresses reply that still arrives either
        // navigates, if a selection is pending, or stops at loadSensorState's attached-view guard.
        disposables.clear()
        subscription?.dispose()
    }

    /**
     * Disposes only the held request, so the cycle stops without clearing the loading state.
     */
    fun cancelLoading() = subscription?.dispose()

    fun setCheckedSensorId(sensorNumber: Int) {
        // Navigation waits for the next reply from the running cycle; if none is in flight, it
        // happens on the next loadAddresses reply.
        viewState.setLoading(true)
        checkedSensorId = sensorNumber
    }
}
