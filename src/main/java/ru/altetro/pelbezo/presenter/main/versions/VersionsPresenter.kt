/*
 * Shows device version parameters in a single pass. On first attach the content is hidden and the
 * device's MAC list is fetched. When it arrives, each unique parameter is read in turn on the main
 * thread and added to the view, and the content is shown at the end. Parameters 1571..1580 map to
 * entries of the MAC list and appear only when hasMacAddress accepts their entry. An IO error
 * broadcasts connection loss and leaves the content hidden.
 */
package ru.altetro.pelbezo.presenter.main.versions

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import xml.ParamXmlReader
import app.device.DeviceGateway
import java.io.IOException
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import versions.VersionsView
import ui.addTo
import vega.parameter.VegaParameter

@InjectViewState
class VersionsPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<VersionsView>() {

    private var loadSubscription: Disposable? = null

    /**
     * The linked set keeps XML order and drops entries that VegaParameter equality treats as
     * duplicates.
     */
    private val uniqueItems = linkedSetOf<VegaParameter>()
    private val disposables = CompositeDisposable()
    /**
     * Filled by handleVersions and indexed by parameter id minus 1571.
     */
    private val macAddresses = arrayListOf<String>()

    private fun showEventToast(msg: String) {
        // Notify events go to the title here rather than to a message.
        viewState.showTitle(msg)
    }

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    private fun loadNextItem(iterator: Iterator<VegaParameter>) {
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext()) {
            loadItem(iterator.next(), iterator)
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        // This is one pass, with no restart. If the chain stops early because of busyFlag, a
        // detach or an IO error, the content stays hidden.
        if (iterator.hasNext()) {
            loadNextItem(iterator)
        } else {
            viewState.setContentVisible(true)
        }
    }

    private fun loadItem(param: VegaParameter, iterator: Iterator<VegaParameter>) {
        // results are delivered on the main thread
        loadSubscription = vegaInteractor.getParam(param)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                handleLoadedItem(param, iterator, result)
            }, { e ->
                handleLoadError(param, iterator, e)
            })
    }

    private fun handleLoadedItem(
        item: VegaParameter,
        iterator: Iterator<VegaParameter>,
        result: VegaParameter
    ) {
        if (item.id == result.id && item.subId == result.subId) {
            // Example: id "1573" maps to macAddresses[2]; if hasMacAddress rejects that entry, the
            // row is left out.
            if (isVersionIndex(item.id.toInt())) {
                if (hasMacAddress(item.id.toInt())) {
                    // A default value of 0 is shown as "-" instead of the value read.
                    if (result.defaultValue.toInt() == 0) result.value = "-"
                    viewState.addParameter(result)
                }
            } else {
                viewState.addParameter(result)
            }
        }
        continueLoading(iterator)
    }

    private fun handleLoadError(
        param: VegaParameter,
        iterator: Iterator<VegaParameter>,
        e: Throwable
    ) {
        // Any error except an IO error skips the parameter. Only an IO error ends the
        // chain.
        when (e) {
            is UnsupportedParameterException -> {
                continueLoading(iterator)
            }
            is IOException -> {
                notifyConnectionLost()
            }
            else -> {
                continueLoading(iterator)
            }
        }
    }

    private fun requestVersions() {
        viewState.setContentVisible(false)
        // There is no observeOn here, so handleVersions runs on whatever thread getDeviceMacList
        // emits on. loadItem later replaces this subscription.
        loadSubscription = vegaInteractor.getDeviceMacList()
            .subscribe({ versions ->
                handleVersions(versions)
            }, { e ->
                handleVersionsError(e)
            })
    }

    private fun handleVersions(versions: List<String>) {
        macAddresses.addAll(versions)

        // loadItemsFromXml must have filled uniqueItems before the MAC list arrives; otherwise the
        // iterator is empty and nothing is loaded.
        loadNextItem(uniqueItems.iterator())
    }

    private fun handleVersionsError(e: Throwable) {
        // The error is shown as the title, and the content stays hidden because no loading starts.
        viewState.showTitle("Ошибка")
    }

    // parameters 1571..1580 correspond to the entries of the MAC address list
    private fun isVersionIndex(index: Int) = index in 1571..1580
    /**
     * The list index is id - 1571, so 1571 maps to 0 and 1580 maps to 9.
     */
    private fun hasMacAddress(index: Int) = macAddresses[index - 1571] != "00:00:00:00:00"

    override fun attachView(view: VersionsView?) {
        super.attachView(view)
        // Clears busyFlag so that reads are allowed after attaching.
        vegaInteractor.busyFlag.set(false)

        // observeOn(AndroidSchedulers.mainThread()), subscribeOn(Schedulers.single())
        vegaInteractor.notifyEvent.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe(::showEventToast)
            .addTo(disposables)
    }

    override fun detachView(view: VersionsView?) {
        super.detachView(view)
        disposables.clear()
        // Disposing the current read ends the chain; reattaching does not resume it, since
        // requestVersions runs only on first attach.
        loadSubscription?.dispose()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        requestVersions()
    }

    fun loadItemsFromXml(parser: XmlResourceParser): Set<VegaParameter> {
        // The new entries are merged into the existing set, which is returned itself rather than
        // copied.
        uniqueItems.addAll(ParamXmlReader.parse(parser).toSet())
        return uniqueItems
    }
}
