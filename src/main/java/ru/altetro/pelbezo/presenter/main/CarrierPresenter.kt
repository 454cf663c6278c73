/*
 * Polls a list of device parameters, read from an XML resource, one at a time in an endless loop.
 * Each request starts from the callback of the previous one. After the last parameter the flags
 * are reset and a new pass begins at the head of the list. Parameters whose id is a key of
 * checkedStates are expanded into their child parameters through getParams and are shown at most
 * once per pass. Disposing subscription, through clearSubscriptions or detachView, halts the loop.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import xml.ParamXmlReader
import app.device.DeviceGateway
import app.thermostat.ScreenView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import vega.parameter.VegaParameter

@InjectViewState
class CarrierPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
): MvpPresenter<ScreenView>() {

    private var subscription: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Filled by loadFromXml, and each startLoading walks it with a new iterator. When it is empty,
     * processNext returns at once and no loop starts.
     */
    private val carriers = ArrayList<VegaParameter>()

    /**
     * Maps the ids to expand to whether they have already been shown in the current pass. A later
     * occurrence of such an id in the same pass is skipped without a request.
     */
    private val checkedStates = mutableMapOf("2565" to false)

    private fun onNotifyEvent(message: String) {
        viewState.showMessage(message)
    }

    private fun broadcastConnectionLost() {
        mBroadcastManager.sendBroadcast(
            Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        )
    }

    private fun processNext(iterator: Iterator<VegaParameter>) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return
        if (!iterator.hasNext()) return
        val vegaParameter = iterator.next()

        if (checkedStates.containsKey(vegaParameter.id)) {
            val state = checkedStates[vegaParameter.id]!!
            if (state) {
                loadNextOrFinish(iterator)
                return
            }
        }

        subscription = vegaInteractor.getParam2(vegaParameter)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { onCarrierLoaded(iterator, it) },
                { onCarrierError(iterator, it) }
            )
    }

    private fun onCarrierLoaded(iterator: Iterator<VegaParameter>, param: VegaParameter) {
        // The check uses the id of the parameter that getParam2 returned.
        if (checkedStates.containsKey(param.id)) {
            val childs = vegaInteractor.getParams(param)
            childs.forEach { viewState.showInfo(it) }
            checkedStates[param.id] = true
        } else {
            viewState.showInfo(param)
        }

        loadNextOrFinish(iterator)
    }

    private fun onCarrierError(
        iterator: Iterator<VegaParameter>,
        throwable: Throwable
    ) {
        // ScreenChangeException and IOException dispose the request and end the loop.
        // UnsupportedParameterException moves on silently, and any other error shows its message
        // and then moves on.
        when (throwable) {
            is ScreenChangeException -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
                subscription?.dispose()
            }
            is UnsupportedParameterException -> loadNextOrFinish(iterator)
            is IOException -> {
                subscription?.dispose()
                broadcastConnectionLost()
            }
            else -> {
                viewState.showMessage(throwable.message ?: "Ошибка")
                loadNextOrFinish(iterator)
            }
        }
    }

    private fun loadNextOrFinish(iterator: Iterator<VegaParameter>) {
        if (!iterator.hasNext()) {
            // Resetting every flag lets the expandable parameters be loaded again in the next
            // pass.
            for (entry in checkedStates) {
                checkedStates[entry.key] = false
            }
            startLoading()
        } else processNext(iterator)
    }

    override fun attachView(view: ScreenView) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { onNotifyEvent(it) }
            .addTo(disposables)
    }

    override fun detachView(view: ScreenView) {
        clearSubscriptions()
        super.detachView(view)
    }

    fun clearSubscriptions() {
        disposables.clear()
        subscription?.dispose()
    }

    fun startLoading() {
        processNext(carriers.iterator())
    }

    fun loadFromXml(parser: XmlResourceParser): List<VegaParameter> {
        // Appends instead of replacing and returns carriers itself, so a second call adds the
        // parsed parameters again.
        carriers.addAll(ParamXmlReader.parse(parser))
        return carriers
    }
}
