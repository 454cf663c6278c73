/*
 * Reads the parameter list one item at a time and shows each result, restarting from the top after
 * every pass while a view is attached and busyFlag is clear. Results arrive on the main thread and
 * each one triggers the next read. Parameters listed in stateByKey expand through getParamsByType
 * into several rows; their flag is set after the first fetch, so later entries with the same id
 * are skipped. The flags are reset at the end of each pass. A ScreenChangeException or an IO error
 * ends the chain.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import xml.ParamXmlReader
import app.device.DeviceGateway
import app.parameter.BaseView
import java.io.IOException
import moxy.MvpPresenter
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import vega.parameter.VegaParameter

class ZanottiPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<BaseView>() {

    private var loadSubscription: Disposable? = null
    private val disposables = CompositeDisposable()
    private val items = mutableListOf<VegaParameter>()
    // parameters that expand into several rows; each is loaded only once per pass
    private val stateByKey = mutableMapOf<String, Boolean>(
        "31685" to false
    )

    private fun showEventToast(msg: String) {
        viewState.showMessage(msg)
    }

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    private fun loadNextItem(iterator: Iterator<VegaParameter>) {
        // Unlike the other loops, there is no enabled flag; only detaching or busyFlag stops a
        // healthy chain.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext()) {
            val param = iterator.next()

            // A parameter already expanded this pass is skipped with no request; continueLoading
            // is called directly, so consecutive skips recurse on the same stack.
            if (stateByKey.containsKey(param.id) && stateByKey[param.id]!!) {
                continueLoading(iterator)
            } else {
                // results are delivered on the main thread
                loadSubscription = vegaInteractor.getParam(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ result ->
                        handleLoadedItem(iterator, result)
                    }, { e ->
                        handleLoadError(iterator, e)
                    })
            }
        }
    }

    private fun handleLoadedItem(iterator: Iterator<VegaParameter>, result: VegaParameter) {
        // Each expanded row is shown, then the flag is set, e.g. "31685" becomes true until the
        // pass ends.
        if (stateByKey.containsKey(result.id)) {
            vegaInteractor.getParamsByType(result).forEach { viewState.showInfo(it) }
            stateByKey[result.id] = true
        } else {
            viewState.showInfo(result)
        }
        continueLoading(iterator)
    }

    private fun handleLoadError(iterator: Iterator<VegaParameter>, e: Throwable) {
        // ScreenChangeException shows its message and stops loading, and IO errors stop it and
        // broadcast connection loss. Unsupported parameters are skipped; other errors are shown,
        // then skipped.
        when (e) {
            is ScreenChangeException -> {
                viewState.showMessage(e.message ?: "Ошибка")
                loadSubscription?.dispose()
            }
            is UnsupportedParameterException -> {
                continueLoading(iterator)
            }
            is IOException -> {
                loadSubscription?.dispose()
                notifyConnectionLost()
            }
            else -> {
                viewState.showMessage(e.message ?: "Ошибка")
                continueLoading(iterator)
            }
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        if (!iterator.hasNext()) {
            // Flags are cleared before restarting, so the next pass fetches the expanded
            // parameters again.
            stateByKey.keys.forEach { stateByKey.put(it, false) }
            startLoading()
        } else {
            loadNextItem(iterator)
        }
    }

    override fun attachView(view: BaseView) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)

        // observeOn(AndroidSchedulers.mainThread()), subscribeOn(Schedulers.single())
        vegaInteractor.notifyEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(::showEventToast)
            .addTo(disposables)
    }

    override fun detachView(view: BaseView) {
        // Subscriptions are cleared before the view is detached, so no callback reaches a view
        // that is going away.
        clearSubscriptions()
        super.detachView(view)
    }

    fun clearSubscriptions() {
        // Also public, so callers can stop both the notify stream and the loading chain without
        // detaching.
        disposables.clear()
        loadSubscription?.dispose()
    }

    fun loadItemsFromXml(parser: XmlResourceParser): List<VegaParameter> {
        // Appends to the shared list and returns it, not a copy.
        items.addAll(ParamXmlReader.parse(parser))
        return items
    }

    fun startLoading() = loadNextItem(items.iterator())
}
