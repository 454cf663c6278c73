/*
 * Runs a repeating polling cycle for a status screen. The sensor address list is fetched first;
 * then server data, connection data and the temperature data of each real sensor are requested one
 * after another, and after the last sensor the cycle starts again at server data. Each step starts
 * only from the callback of the step before it. Every step first checks that a view is attached
 * and that the gateway's busyFlag is clear, and if either check fails the chain ends quietly. An
 * IOException at any step ends the chain with a connection-lost broadcast.
 */
package ru.altetro.pelbezo.presenter.main

import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import app.device.SensorDataComposer
import app.model.DeviceStatus
import app.model.SensorAlarmReport
import app.model.SensorReadings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import moxy.MvpPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import ui.alerts.StatusView

class CarriageRusRefPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mSensorInteractor: SensorDataComposer,
    private val mBroadcastManager: LocalBroadcastManager
): MvpPresenter<StatusView>() {

    /**
     * Disposable of the one request in flight. Each step overwrites it, and cancelLoading and
     * detachView dispose it.
     */
    private var subscription: Disposable? = null
    /**
     * Holds only the notifyEvent subscription. It is cleared on detach rather than disposed, so
     * the next attachView can add to it again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Positions in the address list, not the addresses themselves: for [A, 00:00:00:00:00, B] it
     * holds [0, 2], so getTemperatureData receives 0 and then 2.
     */
    private val checkedSubId = ArrayList<Int>()

    private fun onSensorsLoaded(addresses: List<String>) {
        if (vegaInteractor.busyFlag.get()) return
        // a cycle still polling the old list ends here, so one cycle polls the new one
        subscription?.dispose()
        // Rebuilt from scratch so that indices from an earlier address list do not carry over.
        checkedSubId.clear()
        addresses.forEachIndexed { index, address ->
            // Пропускаем заглушки 00:00:00:00:00
            if (address.isPlaceholderAddress()) return@forEachIndexed
            checkedSubId.add(index)
        }
        loadServerData()
    }

    private fun onSensorsError(throwable: Throwable) {
        // On failure the loading state is switched off and the error string is shown in the
        // progress area; no polling cycle starts.
        viewState.setLoading(false)
        viewState.showProgress(R.string.error)
    }

    private fun onNotifyEvent(message: String) {
        viewState.showMessage(message)
    }

    private fun broadcastConnectionLost() {
        mBroadcastManager.sendBroadcast(
            Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        )
    }

    private fun loadCarriageInfo() {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        // Work runs on the io scheduler and callbacks run on the main thread, so the step chain
        // and checkedSubId are only touched there.
        subscription = mSensorInteractor.getConnectionData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onCarriageLoaded, this::onCarriageLoadError)
    }

    private fun onCarriageLoaded(data: SensorReadings) {
        viewState.showFooter(data)
        viewState.setLoading(false)

        // A fresh iterator is made each cycle and passed through every per-sensor callback instead
        // of being stored in a field.
        val iterator = checkedSubId.iterator()

        loadNextSubId(iterator)
    }

    private fun onCarriageLoadError(throwable: Throwable) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        // UnsupportedParameterException and unknown errors retry the same request, with unknown
        // errors also showing their message; IOException and ScreenChangeException end the cycle.
        when (throwable) {
            is UnsupportedParameterException -> loadCarriageInfo()
            is IOException -> broadcastConnectionLost()
            is ScreenChangeException -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
            }
            else -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
                loadCarriageInfo()
            }
        }
    }

    private fun loadServerData() {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        subscription = mSensorInteractor.getServerData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onServerDataLoaded, this::onServerDataError)
    }

    private fun onServerDataLoaded(data: DeviceStatus) {
        viewState.showHeader(data)
        viewState.setLoading(false)
        loadCarriageInfo()
    }

    private fun onServerDataError(throwable: Throwable) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        // Same handling as onCarriageLoadError, but the retries repeat getServerData.
        when (throwable) {
            is UnsupportedParameterException -> loadServerData()
            is IOException -> broadcastConnectionLost()
            is ScreenChangeException -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
            }
            else -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
                loadServerData()
            }
        }
    }

    /**
     * With no indices left, control goes through loadNextOrFinish back to loadServerData. An empty
     * checkedSubId therefore loops between server data and connection data only.
     */
    private fun loadNextSubId(iterator: Iterator<Int>) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        if (iterator.hasNext()) {
            val subId = iterator.next()
            subscription = mSensorInteractor.getTemperatureData(subId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onSubIdLoaded(iterator, it) },
                    { onSubIdError(iterator, it) }
                )
        } else {
            loadNextOrFinish(iterator)
        }
    }

    private fun onSubIdLoaded(iterator: Iterator<Int>, data: SensorAlarmReport) {
        viewState.showSensor(data)
        loadNextOrFinish(iterator)
    }

    private fun onSubIdError(iterator: Iterator<Int>, throwable: Throwable) {
        // Here a failing sensor is skipped rather than retried. The attachment and busy checks
        // happen inside loadNextSubId, so the IOException broadcast is sent even when no view is
        // attached.
        when (throwable) {
            is UnsupportedParameterException -> loadNextSubId(iterator)
            is IOException -> broadcastConnectionLost()
            is ScreenChangeException -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
            }
            else -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
                loadNextSubId(iterator)
            }
        }
    }

    private fun loadNextOrFinish(iterator: Iterator<Int>) {
        // Reached both after the last sensor and when checkedSubId is empty, so control returns to
        // getServerData once the indices run out.
        if (!iterator.hasNext()) {
            loadServerData()
        } else loadNextSubId(iterator)
    }

    private fun String.isPlaceholderAddress(): Boolean = this == "00:00:00:00:00"

    override fun attachView(view: StatusView) {
        super.attachView(view)
        // busyFlag is cleared on each attach so that the guards in the loading steps let a new
        // cycle start.
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { onNotifyEvent(it) }
            .addTo(disposables)
    }

    override fun detachView(view: StatusView) {
        super.detachView(view)
        // clear() keeps the container usable for the next attachView.
        disposables.clear()
        subscription?.dispose()
    }

    /**
     * Each step is started from the previous callback, so disposing the current request halts the
     * whole cycle until loadSensors is called again.
     */
    fun cancelLoading() = subscription?.dispose()

    /**
     * The Disposable from getSensorList is not kept in subscription, so cancelLoading and
     * detachView do not reach that request; the annotation silences the lint check on the
     * discarded result.
     */
    @SuppressLint("CheckResult")
    fun loadSensors() {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        // The loading state is reset in onSensorsError, onServerDataLoaded or onCarriageLoaded.
        viewState.setLoading(true)
        mSensorInteractor.getSensorList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onSensorsLoaded, this::onSensorsError)
    }

}
