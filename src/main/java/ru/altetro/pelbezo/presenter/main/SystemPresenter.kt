/*
 * Polls a set of device parameters one at a time through DeviceGateway and shows each reply on the
 * view, starting over after the last one. loadSensors fills the set from XML and restart begins a
 * pass. Every handled reply or skippable error calls continueLoading, which issues the next
 * request, so subscription holds one request at a time. A pass stops when no view is attached,
 * when the gateway's busy flag is set, or on an IOException, which broadcasts a connection-lost
 * intent instead. attachView clears the busy flag and relays notifyEvent messages; detachView
 * disposes both streams.
 */
package ru.altetro.pelbezo.presenter.main

import app.actorinfo.ActorInfoView
import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import xml.ParamXmlReader
import java.io.IOException

@InjectViewState
class SystemPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<ActorInfoView>() {

    /**
     * Insertion-ordered set, so polling follows XML order and a parameter equal to one already
     * loaded is not added twice.
     */
    private val sensors = mutableSetOf<VegaParameter>()
    private var subscription: Disposable? = null
    private val disposables = CompositeDisposable()

    private fun sendConnectionLost() {
        Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
            .also(mBroadcastManager::sendBroadcast)
    }

    private fun loadNext(iterator: Iterator<VegaParameter>) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return

        if (iterator.hasNext()) {
            val param = iterator.next()
            // The request runs on the io scheduler and its callbacks on the main thread, where
            // viewState and the iterator are touched.
            subscription = vegaInteractor.getParam2(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { param2: VegaParameter ->
                        if (param.id == param2.id && param.subId == param2.subId) {
                            // A reply whose id or subId differs from the requested parameter is
                            // dropped, but polling still moves on.
                            viewState.showInfo(param2)
                        }
                        continueLoading(iterator)
                    },
                    { throwable: Throwable ->
                        when (throwable) {
                            is UnsupportedParameterException -> continueLoading(iterator)
                            is IOException -> sendConnectionLost()
                            else -> {
                                viewState.showMessage(throwable.message ?: "Ошибка")
                                continueLoading(iterator)
                            }
                        }
                    }
                )
        }
    }

    // Polls the parameters in a loop: after the last one it starts over.
    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        // With an empty sensors set the fresh iterator has nothing, so loadNext does nothing and
        // the loop ends.
        when {
            iterator.hasNext() -> loadNext(iterator)
            else -> loadNext(sensors.iterator())
        }
    }

    override fun attachView(view: ActorInfoView?) {
        super.attachView(view)

        // Cleared here so the busy guard in loadNext lets a restart after attach go through.
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { viewState.showMessage(it) }
            .addTo(disposables)
    }

    override fun detachView(view: ActorInfoView?) {
        dispose()
        super.detachView(view)
    }

    /**
     * clear keeps the composite usable for the next attach; disposing subscription drops the
     * pending reply, which halts the loop until restart.
     */
    fun dispose() {
        disposables.clear()
        subscription?.dispose()
    }

    fun restart() {
        loadNext(sensors.iterator())
    }

    fun loadSensors(parser: XmlResourceParser): Set<VegaParameter> {
        sensors += ParamXmlReader.parse(parser).toSet()
        return sensors
    }
}
