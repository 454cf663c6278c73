/*
 * Reads and writes two switch-type device parameters through DeviceGateway and mirrors them on a
 * DigitalOutputManagerView. On the first attach it clears the gateway's busy flag and chains two
 * reads, so the second starts only after the first succeeds and sets the first switch.
 * setFirstOutput and setSecondOutput send a changed value through saveChanges, which reports
 * whether it was saved. In both flows an IOException becomes a local connection-lost broadcast
 * instead of a message.
 */
package ru.altetro.pelbezo.presenter.main

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import timber.log.Timber
import android.content.Intent
import app.device.DeviceGateway
import digitaloutput.DigitalOutputManagerView
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException

@InjectViewState
class DigitalOutputManagerPresenter(
        private val vegaInteractor: DeviceGateway,
        private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<DigitalOutputManagerView>() {

    /**
     * The read chain copies each reply's defaultValue into value, and the setters put the new
     * value there before passing the whole parameter to setParam2.
     */
    private val firstOutput: VegaParameter = VegaParameter("1061", "1", "Integer", "Цифровой выход 1", viewType = "switch")
    private val secondOutput: VegaParameter = VegaParameter("1062", "1", "Integer", "Цифровой выход 2", viewType = "switch")

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // saveAndExit in DriverKeepingAlarmPresenter sets this shared flag to true, and code that
        // checks it stops sending requests while it stays true.
        vegaInteractor.busyFlag.set(false)

        // Reads the first output, then the second one
        var disposable: Disposable? = null
        // flatMap makes the second read depend on the first: if the first fails, the error handler
        // runs and the second output is never requested.
        disposable = vegaInteractor.getParam2(firstOutput)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { b ->
                    firstOutput.value = b.defaultValue
                    viewState.showMessage("Запрос параметра ${secondOutput.name}...")
                    // Only the exact string "1" checks the switch, so a reply of "0" or "2" shows
                    // it off.
                    viewState.setFirstOutputChecked(b.defaultValue == "1")
                    vegaInteractor.getParam2(secondOutput)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                }
                .doOnSubscribe { t ->
                    viewState.showProgress(true)
                    viewState.showMessage("Запрос параметра ${firstOutput.name}...")
                }
                .doFinally {
                    viewState.showProgress(false)
                    // disposable is assigned only when subscribe returns, so ?. covers a chain
                    // that ends before then.
                    disposable?.dispose()
                }
                .subscribe(
                        { b ->
                            try {
                                // An exception here is only logged, so the error callback never
                                // sees it.
                                secondOutput.value = b.defaultValue
                                viewState.setSecondOutputChecked(b.defaultValue == "1")
                                viewState.showMessage("")

                            } catch (e: Exception) {
                                Timber.e(e)
                            }
                        },
                        { e ->
                            if (e is IOException) {
                                notifyConnectionLost()
                            } else {
                                viewState.showMessage(e.message ?: "Ошибка")
                            }
                        })
    }

    private fun notifyConnectionLost() {
        // LocalBroadcastManager delivers this only to receivers registered with it inside the
        // app's own process.
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        mBroadcastManager.sendBroadcast(intent)
    }

    fun setFirstOutput(newValue: String) {
        // Nothing is written when newValue equals defaultValue: with defaultValue "1",
        // setFirstOutput("1") sends no request while "0" calls setParam2.
        if (firstOutput.defaultValue != newValue) {
            firstOutput.value = newValue
            val request = vegaInteractor.setParam2(firstOutput)
            saveChanges(request)
        }
    }

    fun setSecondOutput(newValue: String) {
        if (secondOutput.defaultValue != newValue) {
            secondOutput.value = newValue
            val request = vegaInteractor.setParam2(secondOutput)
            saveChanges(request)
        }
    }

    // Writes a parameter and reports whether the device saved it
    private fun saveChanges(request: Single<Boolean>) {
        var disposable: Disposable? = null
        // A false result shows the not-saved message; an UnsupportedParameterException shows
        // nothing, and doFinally hides the progress in every case.
        disposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { viewState.showProgress(true) }
                .doFinally { viewState.showProgress(false); disposable?.dispose() }
                .subscribe({ result ->
                    viewState.showMessage(if (result) "Изменения сохранены" else "Изменения не сохранены")
                }, { e ->
                    when (e) {
                        is UnsupportedParameterException -> { }
                        is IOException -> notifyConnectionLost()
                        else -> viewState.showMessage(e.message ?: "Ошибка")
                    }
                })
    }
}
