/*
 * Loads device parameters described in XML and keeps refreshing them while a view stays attached.
 * Requests run one at a time: each response or handled error advances a shared iterator, and the
 * next getParam2 call starts only after the previous one ends. A cycle walks allParams (headers
 * skipped) pushing each value to the view, then with secondPass set walks params storing each
 * defaultValue into value, then updates the errors button and starts over. The XML setters must
 * run before loading starts, since each pass iterates whatever list is present then.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cold.DataColdView
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import xml.ParamXmlReader
import java.io.IOException

/**
 * Презентер экрана данных.
 *
 * @param vegaInteractor интерактор отправки/получения команд
 */
@InjectViewState
class DataColdPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
) : MvpPresenter<DataColdView>() {

    /**
     * Grows with every addParamsFromXml call and is never cleared here, so adding the same XML
     * twice duplicates its entries.
     */
    private val allParams: MutableList<VegaParameter> = ArrayList()
    /**
     * Replaced wholesale by setParamsFromXml; walked in the second pass and filtered for the
     * errors list.
     */
    private var params: List<VegaParameter> = ArrayList()
    /**
     * Holds only the latest request; disposing it halts the cycle, because no callback then
     * advances the iterator.
     */
    private var request: Disposable? = null
    /**
     * false means the current pass walks allParams and updates the view; true means it walks
     * params and stores values.
     */
    private var secondPass = false
    private val disposables = CompositeDisposable()

    private fun sendConnectionLostBroadcast() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    private fun startLoading() {
        requestNextParam(params.iterator())
    }

    private fun requestNextParam(iterator: Iterator<VegaParameter>) {
        // Any early return ends the cycle, since nothing else resumes this iterator; only a new
        // loadAllParams call restarts it.
        if (attachedViews.isEmpty() || vegaInteractor.busyFlag.get() || !iterator.hasNext()) return
        val param = iterator.next()
        request = vegaInteractor
            .getParam2(param)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { response: VegaParameter -> onParamResponse(param, iterator, response) },
                { t: Throwable -> onParamError(iterator, t) }
            )
    }

    private fun onParamResponse(param: VegaParameter, iterator: Iterator<VegaParameter>, response: VegaParameter) {
        // A response whose id or subId does not match is skipped, but iteration still moves on.
        if (param.id == response.id && param.subId == response.subId)
            if (secondPass) param.value = response.defaultValue
            else viewState.updateParameter(response)
        onRequestsFinished(iterator)
    }

    private fun onParamError(iterator: Iterator<VegaParameter>, t: Throwable) {
        // An IOException does not advance the iterator, so loading stops after the broadcast.
        when (t) {
            is UnsupportedParameterException -> onRequestsFinished(iterator)
            is IOException -> sendConnectionLostBroadcast()
            else -> {
                viewState.showToolbarMessage(t.message ?: "Ошибка")
                onRequestsFinished(iterator)
            }
        }
    }

    private fun onRequestsFinished(iterator: Iterator<VegaParameter>) {
        if (iterator.hasNext()) requestNextParam(iterator) else {
            // Example: finishing allParams flips false to true and starts params; finishing params
            // flips back to false, refreshes the errors button and restarts allParams.
            secondPass = !secondPass
            if (secondPass) startLoading() else {
                // Uses the same not-"0" test on defaultValue that showVisibleParams uses to pick
                // the errors it shows.
                viewState.setErrorsButtonVisible(params.any { p -> p.defaultValue != "0" })
                loadAllParams()
            }
        }
    }

    override fun attachView(view: DataColdView?) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { viewState.showToolbarMessage(it) }
            .addTo(disposables)
    }

    override fun detachView(view: DataColdView?) {
        super.detachView(view)
        disposables.clear()
        // Disposing the in-flight request stops the loading cycle; nothing here restarts it on
        // reattach.
        request?.dispose()
    }

    fun cancelRequest() = request?.dispose()

    fun loadAllParams() {
        // Entries whose id is "header" are display-only rows and are not requested.
        val headers = allParams.asSequence().filter { it.id != "header" }.toList()
        requestNextParam(headers.iterator())
    }

    fun showVisibleParams() {
        viewState.showErrors(params.filter { p -> p.defaultValue != "0" })
    }

    fun setParamsFromXml(parser: XmlResourceParser) {
        params = ParamXmlReader.parse(parser)
    }

    fun addParamsFromXml(parser: XmlResourceParser): List<VegaParameter> {
        allParams.addAll(ParamXmlReader.parse(parser))
        return allParams
    }
}
