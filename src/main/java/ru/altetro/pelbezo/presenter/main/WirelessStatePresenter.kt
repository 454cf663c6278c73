/*
 * Reads device parameters one at a time and shows each matching result on the detail view, looping
 * over the list indefinitely. loadItemsFromXml fills the shared items list, and startLoading
 * begins a chain: each getParam result, delivered on the main thread, triggers the next request,
 * and an exhausted iterator restarts from the top. The chain stops when no view is attached, the
 * gateway's busyFlag is set, enabled is false, or an IO error occurs. requestState sets busyFlag
 * to halt the loop, fires reloadEvent and leaves the screen through the router once responseEvent
 * reports true.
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
import app.actorinfo.ActorDetailView
import app.device.DeviceGateway
import app.navigation.Router
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ui.addTo
import vega.parameter.VegaParameter

@InjectViewState
class WirelessStatePresenter(
    private val mRouter: Router,
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<ActorDetailView>() {

    /**
     * Holds the single live request, either a getParam call or the responseEvent subscription; it
     * is disposed before each new request so only one parameter read runs at a time.
     */
    private var subscription: Disposable? = null
    private val items = mutableListOf<VegaParameter>()
    private val disposables = CompositeDisposable()

    /**
     * Extra gate checked in loadNextItem; while it is false no new request is started.
     */
    private var enabled = true

    override fun attachView(view: ActorDetailView?) {
        super.attachView(view)
        // Clears the flag that requestState sets, so a newly attached view can run the loading
        // chain again.
        vegaInteractor.busyFlag.set(false)

        // observeOn(AndroidSchedulers.mainThread()), subscribeOn(Schedulers.single())
        vegaInteractor.notifyEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(::showEventToast)
            .addTo(disposables)
    }

    override fun detachView(view: ActorDetailView?) {
        super.detachView(view)
        disposables.clear()
        subscription?.dispose()
    }

    private fun showEventToast(msg: String) {
        viewState.showMessage(msg)
    }

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    private fun loadNextItem(iterator: Iterator<VegaParameter>) {
        // If any condition fails, the chain ends without a callback and only startLoading begins
        // it again.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext() && enabled) {
            val item = iterator.next()
            subscription?.dispose()
            // results are delivered on the main thread
            subscription = vegaInteractor.getParam(item)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    handleLoadedItem(item, iterator, result)
                }, { e ->
                    handleLoadError(iterator, e)
                })
        }
    }

    private fun handleLoadedItem(
        item: VegaParameter,
        iterator: Iterator<VegaParameter>,
        result: VegaParameter
    ) {
        // A result whose id or subId differs from the requested item is not shown, but loading
        // still moves on.
        if (item.id == result.id && item.subId == result.subId) {
            viewState.showDetail(result)
        }
        continueLoading(iterator)
    }

    private fun handleLoadError(iterator: Iterator<VegaParameter>, e: Throwable) {
        // Unsupported parameters are skipped quietly, and other errors are shown and then skipped;
        // an IO error broadcasts connection loss and requests nothing more, which ends the chain.
        when (e) {
            is UnsupportedParameterException -> {
                loadNextItem(iterator)
            }
            is IOException -> {
                notifyConnectionLost()
            }
            else -> {
                viewState.showMessage(e.message ?: "Ошибка")
                loadNextItem(iterator)
            }
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        // At the end of the list a fresh iterator starts the next pass, so for items [A, B] the
        // reads go A, B, A, B… until a gate closes; with an empty list nothing is requested.
        if (!iterator.hasNext()) {
            loadNextItem(items.iterator())
        } else {
            loadNextItem(iterator)
        }
    }

    fun loadItemsFromXml(parser: XmlResourceParser): MutableList<VegaParameter> {
        // Appends rather than replaces, so parsing twice duplicates every entry; the returned list
        // is the presenter's own backing list.
        items.addAll(ParamXmlReader.parse(parser))
        return items
    }

    /**
     * Disposing drops the pending callback, so the chain stops after the current read.
     */
    fun cancelLoading() = subscription?.dispose()

    fun startLoading() = loadNextItem(items.iterator())

    fun requestState() {
        // With busyFlag set, loadNextItem refuses further reads, so the parameter loop halts.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())
        // results are delivered on the main thread
        subscription = vegaInteractor.responseEvent
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                handleResponse(it)
            }
    }

    private fun handleResponse(isResponseCaught: Boolean) {
        if (isResponseCaught) {
            // Only a true response disposes and exits; false values are ignored and the
            // subscription keeps waiting.
            subscription!!.dispose()
            mRouter.exit()
        }
    }
}
