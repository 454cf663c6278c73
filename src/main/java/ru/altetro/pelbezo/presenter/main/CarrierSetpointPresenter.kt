/*
 * Shows and changes a device setpoint through DeviceGateway and reports progress to a PageView. On
 * first attach it chains two reads: parameter 2761 supplies carrierMode, then parameter 2604
 * supplies the setpoint shown on screen. writeSetpoint reuses carrierMode, so it sends nothing
 * until that first read has set it. Every attach subscribes to the gateway's notifyEvent messages
 * and detach clears that subscription, while the one-shot read and write chains dispose themselves
 * in doFinally. An IOException in either path becomes a local connection-lost broadcast.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import app.sensor.CarrierResponse
import app.thermostat.PageView
import timber.log.Timber
import ui.addTo
import java.io.IOException
import java.util.concurrent.TimeoutException
import kotlin.math.abs
import kotlin.math.roundToInt

@InjectViewState
class CarrierSetpointPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
) : MvpPresenter<PageView>() {

    private val disposables = CompositeDisposable()
    /**
     * -1 means the mode is not known yet; it stays so until loadSetpointParam parses it, and
     * writeSetpoint refuses to send while it holds.
     */
    private var carrierMode: Byte = -1

    private fun sendConnectionLostBroadcast() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    override fun attachView(view: PageView) {
        super.attachView(view)
        vegaInteractor.notifyEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { viewState.showMessage(it) }.addTo(disposables)
    }

    override fun detachView(view: PageView) {
        clearDisposables()
        super.detachView(view)
    }

    fun clearDisposables() = disposables.clear()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        vegaInteractor.busyFlag.set(false)

        viewState.setResponseTextVisible(false)

        val vegaMPParam = VegaParameter("2761", "1", "Composite", "Тип МП ХОУ")
        val setPoint1Param = VegaParameter("2604", "4", "Float_100", "Заданная температура отсек №1")

        var disposable: Disposable? = null
        // The doFinally lambda captures disposable before it is assigned; if the chain ends before
        // subscribe returns, it is still null, which the safe call in onParamRequestFinish
        // tolerates.
        disposable = vegaInteractor.getParam2(vegaMPParam)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .flatMap { loadSetpointParam(setPoint1Param, it) }
            .doOnSubscribe { t -> onParamRequestStart(vegaMPParam, t) }
            .doFinally { onParamRequestFinish(disposable) }
            .subscribe({ t -> onParamLoaded(t) }, { t -> onParamError(t) })
    }

    private fun loadSetpointParam(
        setPoint1Param: VegaParameter,
        vegaMPParam: VegaParameter,
    ): Single<VegaParameter> {
        // Runs on the main thread after the first read completes, so carrierMode is set before the
        // setpoint request is even made.
        carrierMode = vegaInteractor.parseByte(vegaMPParam.values["carrier_mode_int"])
        viewState.showMessage("Запрос параметра ${setPoint1Param.name}...")
        return vegaInteractor.getParam2(setPoint1Param)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun onParamRequestStart(vegaMPParam: VegaParameter, t: Disposable?) {
        viewState.setRefreshing(true)
        viewState.showMessage("Запрос параметра ${vegaMPParam.name}...")
    }

    private fun onParamRequestFinish(disposable: Disposable?) {
        viewState.setRefreshing(false)
        disposable?.dispose()
    }

    private fun onParamLoaded(t: VegaParameter) {
        try {
            // Example: "12,7" becomes 12.7 and rounds to 13; a non-numeric value throws and is
            // only logged by the catch below.
            var currentSetpoint =
                t.defaultValue.replace(",", ".").toFloat().roundToInt()

            // A rounded 151 gets its own message; any other value outside -40..40 is dropped
            // silently and leaves the request message on screen.
            if (currentSetpoint == 151) {
                viewState.showMessage("Нет связи с ХОУ, попробуйте перезагрузить экран")
            } else {
                if (currentSetpoint >= -40 && currentSetpoint <= 40) {
                    viewState.showSetpoint(currentSetpoint)
                    viewState.showMessage("")
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun onParamError(t: Throwable) {
        // An IOException only broadcasts, so the last request message stays visible.
        when (t) {
            is IOException -> sendConnectionLostBroadcast()
            else -> viewState.showMessage(t.message ?: "Ошибка")
        }
    }

    fun writeSetpoint(setpointValue: Int) {
        if (carrierMode != (-1).toByte()) {
            // Six bytes: magnitude, a sign byte of 0 for zero or positive and -1 for negative,
            // then four -1 bytes; -5 gives [5, -1, -1, -1, -1, -1] and 12 gives [12, 0, -1, -1,
            // -1, -1].
            val body = listOf(
                abs(setpointValue).toByte(),
                if (setpointValue >= 0) 0.toByte() else (-1).toByte(),
                (-1).toByte(),
                (-1).toByte(),
                (-1).toByte(),
                (-1).toByte()
            )
            var disposable: Disposable? = null
            // Same self-disposing pattern as the first read, with the mode from that read passed
            // alongside the fixed 32.
            disposable = vegaInteractor.sendCarrierCommand(carrierMode, 32, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { t ->
                    onWriteStart(t)
                }.doFinally { onWriteFinish(disposable) }.subscribe({ t ->
                    onWriteResult(t)
                }, { t -> onWriteError(t) })
        } else viewState.showMessage("Не удалось определить тип МП ХОУ")
    }

    private fun onWriteStart(t: Disposable) {
        // The response text is hidden when a write starts and shown again only by onWriteResult,
        // so a failed write leaves it hidden.
        viewState.setResponseTextVisible(false)
        viewState.setRefreshing(true)
    }

    private fun onWriteFinish(disposable: Disposable?) {
        viewState.setRefreshing(false)
        disposable?.dispose()
    }

    private fun onWriteResult(t: CarrierResponse) {
        // Shows the time_utc and status_setpoint1 entries from the device response; either may be
        // null if the response lacks it.
        viewState.showMessage(t.params["time_utc"], t.params["status_setpoint1"])
        viewState.setResponseTextVisible(true)
    }

    private fun onWriteError(t: Throwable) {
        // Unlike the read path, a TimeoutException gets a dedicated message here.
        when (t) {
            is IOException -> sendConnectionLostBroadcast()
            is TimeoutException -> viewState.showMessage("Нет ответа от ХОУ")
            else -> viewState.showMessage(t.message ?: "Ошибка")
        }
    }
}
