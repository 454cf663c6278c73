/*
 * Polls device parameters in an endless loop. loadParameters appends entries from an XML resource,
 * and startLoading walks them with an iterator, one gateway request at a time. Each reply that
 * matches is pushed to the view, and when the iterator runs out a fresh one starts again from the
 * first entry. The loop stops when no view is attached, the busy flag is set or an IOException
 * broadcasts connection loss; stopLoading cancels it.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.device.DeviceGateway
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import sr3tk.Sr3TkView
import ui.addTo
import xml.ParamXmlReader
import java.io.IOException

class Sr3_tkPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<Sr3TkView>() {

    private var loadSubscription: Disposable? = null
    /**
     * Each loadParameters call appends to this list and returns the same object; nothing here
     * clears it.
     */
    private val parameters = ArrayList<VegaParameter>()
    private val disposables = CompositeDisposable()

    override fun attachView(view: Sr3TkView) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)

        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { text -> showToastMessage(text) }
            .addTo(disposables)
    }

    override fun detachView(view: Sr3TkView) {
        stopLoading()
        super.detachView(view)
    }

    /**
     * Cancels both the notification stream and the current request; the loop does not resume by
     * itself, so startLoading must be called again.
     */
    fun stopLoading() {
        disposables.clear()
        loadSubscription?.dispose()
    }

    fun startLoading() {
        loadNext(parameters.iterator())
    }

    fun loadParameters(parser: XmlResourceParser): List<VegaParameter> {
        parameters.addAll(ParamXmlReader.parse(parser))
        return parameters
    }

    private fun showToastMessage(text: String) {
        viewState.showTitle(text)
    }

    private fun notifyConnectionLost() {
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        this.mBroadcastManager.sendBroadcast(intent)
    }

    private fun loadNext(iterator: MutableIterator<VegaParameter>) {
        // With an empty list the loop never starts, and while the conditions fail, nothing calls
        // back later.
        if (!attachedViews.isEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext()) {
            val parameter = iterator.next()
            loadSubscription = vegaInteractor.getParam2(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { onParameterLoaded(parameter, iterator, it) },
                    { onParameterLoadError(iterator, it) })
        }
    }

    private fun onParameterLoaded(parameter: VegaParameter, iterator: MutableIterator<VegaParameter>,
                                 data: VegaParameter) {
        // Unlike SettingsPresenter, a mismatched reply is not retried; the iterator simply moves
        // on.
        if (parameter.id == data.id && parameter.subId == data.subId) {
            viewState.updateItem(data)
        }
        nextOrRestart(iterator)
    }

    private fun onParameterLoadError(iterator: MutableIterator<VegaParameter>, throwable: Throwable) {
        if (throwable is UnsupportedParameterException) {
            // Unsupported parameters stay in the list and are requested again on every pass.
            nextOrRestart(iterator)
        } else if (throwable is IOException) {
            // The loop ends here until startLoading is called again.
            notifyConnectionLost()
        } else {
            viewState.showTitle(throwable.message ?: "Ошибка")
            nextOrRestart(iterator)
        }
    }

    // once every parameter has been read, polling starts again from the first one
    private fun nextOrRestart(iterator: MutableIterator<VegaParameter>) {
        // For a list of three entries, after the third reply a new iterator requests the first
        // entry again.
        if (!iterator.hasNext()) {
            loadNext(parameters.iterator())
        } else {
            loadNext(iterator)
        }
    }

}
