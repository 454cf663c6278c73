/*
 * Reads parameter definitions from XML and polls the device for their values, one request at a
 * time, in an endless cycle over the list. Each request starts only after the previous one has
 * finished. The chain loadNext, then onItemLoaded or onLoadError, then continueLoading, runs on
 * the main thread. Polling halts when no view is attached, the gateway's busyFlag is set, the
 * request is disposed, or an I/O or unsupported-parameter error arrives. While a view is attached,
 * notifyEvent texts from the gateway become the view's title.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import hou.HouView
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
import java.util.Collections

@InjectViewState
class HouPresenter(
    private val mVegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<HouView>() {

    /**
     * Parameters in XML order; their values maps are updated in place as responses arrive, and the
     * whole list is sent to the view after each one.
     */
    private var items: List<VegaParameter> = ArrayList()

    private var cachedItems: MutableList<VegaParameter> = Collections.synchronizedList(ArrayList())

    private var loadDisposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    override fun attachView(view: HouView?) {
        super.attachView(view)
        // Cleared on attach, because loadNext refuses to start a request while the flag is set.
        mVegaInteractor.busyFlag.set(false)
        mVegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe {
                showNotification(it)
            }
            .addTo(compositeDisposable)
    }

    /**
     * Disposing the current request also ends the chain, because neither its success callback nor
     * its error callback then runs; startLoading begins again from the first item.
     */
    fun cancelLoading() = loadDisposable?.dispose()

    private fun loadNext(iterator: Iterator<VegaParameter>) {
        // If any check fails, nothing is scheduled, so polling stays stopped until startLoading is
        // called again.
        if (attachedViews.isNotEmpty() && !mVegaInteractor.busyFlag.get() && iterator.hasNext()) {
            val item = iterator.next()
            loadDisposable = mVegaInteractor.getParam2(item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ r: VegaParameter? ->
                    onItemLoaded(item, iterator, r!!)
                }) { e: Throwable? ->
                    onLoadError(iterator,e!!)
                }
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        // Once the end is reached, a fresh iterator over items starts the next pass, so polling
        // never finishes by itself.
        if (!iterator.hasNext()) {
            loadNext(items.iterator())
        } else {
            loadNext(iterator)
        }
    }

    fun startLoading() {
        loadNext(items.iterator())
    }

    fun loadItems(parser: XmlResourceParser): List<VegaParameter> {
        items = ParamXmlReader.parse(parser)
        cachedItems = ArrayList()
        return items
    }

    private fun onItemLoaded(item: VegaParameter, iterator: Iterator<VegaParameter>, r: VegaParameter) {
        // A response whose id or subId differs from the requested item updates nothing but still
        // moves on to the next item.
        if (item.id == r.id && item.subId == r.subId) {
            // Название нам нужно, а значение уже загружено поэтому обновляем
            item.values.clear()
            item.values.putAll(r.values)

            // Оповещаем Activity о загруженном значении
            val itemsCopy = ArrayList(items)
            viewState.showParameters(itemsCopy)
        }
        continueLoading(iterator)
    }

    private fun onLoadError(iterator: Iterator<VegaParameter>, e: Throwable) {
        when (e) {
            is UnsupportedParameterException -> {
                // Loading stops here
            }
            is IOException -> {
                // The chain stops here, and only the connection-lost broadcast is sent.
                notifyConnectionLost()
            }
            else -> {
                // Any other error shows its message, or the fallback text when the message is
                // null, and polling moves on.
                viewState.showTitle(e.message ?: "Обновление...")
                continueLoading(iterator)
            }
        }
    }

    private fun showNotification(s: String) {
        viewState.showTitle(s)
    }

    override fun detachView(view: HouView?) {
        super.detachView(view)
        // clear, unlike dispose, leaves the container usable for the subscription added on the
        // next attach.
        compositeDisposable.clear()
        loadDisposable?.dispose()
    }

}
