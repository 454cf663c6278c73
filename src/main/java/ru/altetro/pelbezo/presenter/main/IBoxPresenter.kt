/*
 * Polls device parameters read from XML, one request at a time, and pushes each result to the view
 * as a single item update. The chain loadNext, then onItemLoaded or onLoadError, then
 * continueLoading, runs on the main thread. When the filtered iterator is exhausted, the flags in
 * loadedGroups are reset and startLoading builds a new iterator. A response whose id is a
 * loadedGroups key is expanded through getParamsList. Polling halts when no view is attached,
 * busyFlag is set, the request is disposed, or a screen-change or I/O error arrives.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import ibox.IBoxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import xml.ParamXmlReader
import java.io.IOException

/**
 * Polls every item except the "header" rows (display-only) and repeats the pass endlessly. The ids
 * in loadedGroups are fetched once per pass.
 */
@InjectViewState
class IBoxPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<IBoxView>() {

    private var loadDisposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * loadItems appends to this list, so calling it twice keeps both copies of the parsed
     * parameters.
     */
    private val items: MutableList<VegaParameter> = ArrayList()

    // Parameters loaded once per pass; true once loaded in the current pass
    private val loadedGroups: MutableMap<String, Boolean> = mutableMapOf(
        "1758" to false,
        "1760" to false,
        "1767" to false
    )

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    override fun attachView(view: IBoxView) {
        super.attachView(view)
        // Reset on attach, because loadNext starts nothing while the flag is set.
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe {
                showNotification(it)
            }
            .addTo(compositeDisposable)
    }

    fun cancelLoading() = loadDisposable?.dispose()

    private fun loadNext(iterator: Iterator<VegaParameter>) {
        // If any check fails, nothing is scheduled, and only startLoading resumes polling.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext()) {
            val item = iterator.next()
            // An id already marked true in loadedGroups is skipped without a request until the pass
            // ends.
            if (loadedGroups.containsKey(item.id) && loadedGroups[item.id]!!) {
                // The skip moves on synchronously in the same call stack, with no request in
                // between.
                continueLoading(iterator)
            } else {
                loadDisposable = vegaInteractor.getParam2(item)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ r: VegaParameter? ->
                        onItemLoaded(iterator, r!!)
                    }) { e: Throwable? ->
                        onLoadError(iterator, e!!)
                    }
            }
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        if (!iterator.hasNext()) {
            // Example: in a pass over 1758, 900 and 1758 again, the first 1758 set its flag and
            // the second was skipped; here every flag goes back to false before the next pass.
            loadedGroups.forEach {
                loadedGroups[it.key] = false
            }
            startLoading()
        } else {
            loadNext(iterator)
        }
    }

    fun startLoading() {
        // constrainOnce lets the sequence be iterated only once, so each pass needs a fresh call;
        // header rows are filtered lazily as the iterator advances.
        loadNext(items.asSequence().filter { it.id != "header" }.constrainOnce().iterator())
    }

    fun loadItems(parser: XmlResourceParser): List<VegaParameter> {
        items.addAll(ParamXmlReader.parse(parser))
        return items
    }

    private fun onItemLoaded(iterator: Iterator<VegaParameter>, item: VegaParameter) {
        // When the response's id is a loadedGroups key, the gateway expands it into several
        // parameters, each shown separately. The id is then marked as loaded for this pass.
        if (loadedGroups.containsKey(item.id)) {
            vegaInteractor.getParamsList(item).forEach {
                viewState.updateItem(it)
            }
            // The flag is keyed by the response's id, not by the id of the requested item.
            loadedGroups[item.id] = true
        } else {
            viewState.updateItem(item)
        }
        continueLoading(iterator)
    }

    private fun onLoadError(iterator: Iterator<VegaParameter>, e: Throwable) {
        when (e) {
            is ScreenChangeException -> {
                // A screen change shows the message and stops polling without moving on.
                viewState.setTitle(e.message ?: "Ошибка")
                loadDisposable?.dispose()
            }
            is UnsupportedParameterException -> {
                // An unsupported parameter is skipped silently and polling continues.
                continueLoading(iterator)
            }
            is IOException -> {
                // Polling stops and the connection-lost broadcast is sent.
                loadDisposable?.dispose()
                notifyConnectionLost()
            }
            else -> {
                // Other errors appear as the title, with the fallback text when the message is
                // null, and polling continues.
                viewState.setTitle(e.message ?: "Ошибка")
                continueLoading(iterator)
            }
        }
    }

    private fun showNotification(s: String) {
        viewState.setTitle(s)
    }

    override fun detachView(view: IBoxView) {
        super.detachView(view)
        // clear keeps the container usable, so attachView can add its subscription again after a
        // reattach.
        compositeDisposable.clear()
        loadDisposable?.dispose()
    }

}
