/*
 * Polls a list of device parameters one by one through DeviceGateway and sends them to the view
 * with updateSystem, looping over the list without end. For the ids kept in loadedGroups, one
 * reply pulls the whole group via getParamsAll and marks the id. Further entries with that id are
 * then skipped until the pass ends and the marks are reset. No attached view or a set busy flag
 * ends the loop. An IOException broadcasts a connection-lost intent, and a ScreenChangeException
 * shows its message as the title and stops.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.Intent
import android.content.res.XmlResourceParser
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import moxy.MvpPresenter
import vega.parameter.VegaParameter
import thermalmaster.ThermalMasterView
import xml.ParamXmlReader
import java.io.IOException

class ThermalMasterPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager
) : MvpPresenter<ThermalMasterView>() {

    /**
     * A list keeps XML order and duplicates; repeated loadSensors calls append.
     */
    private val sensors = mutableListOf<VegaParameter>()
    private var subscription: Disposable? = null
    private val disposables = CompositeDisposable()

    // Parameter ids whose whole group has already been loaded in the current pass.
    private val loadedGroups = hashMapOf(
        "31628" to false,
        "31629" to false,
        "31630" to false,
        "31632" to false
    )

    private fun sendConnectionLost() {
        Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
            .also(mBroadcastManager::sendBroadcast)
    }

    private fun loadNext(iterator: Iterator<VegaParameter>) {
        if (attachedViews.isEmpty()) return
        if (vegaInteractor.busyFlag.get()) return

        if (iterator.hasNext()) {
            val param: VegaParameter = iterator.next()

            // Ids not in the map give null here and are requested. Example: with two entries of id
            // 31628, the first reply marks the group, so the second is skipped without a request.
            if (loadedGroups[param.id] == true) {
                continueLoading(iterator)
                return
            }

            subscription = vegaInteractor.getParam2(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { param2: VegaParameter ->

                        if (param2.id in loadedGroups) {
                            // The group check uses the reply's id, not the requested one.
                            vegaInteractor.getParamsAll(param2)
                                .forEach(viewState::updateSystem)
                            loadedGroups.put(param2.id, true)
                        } else {
                            viewState.updateSystem(param2)
                        }

                        continueLoading(iterator)
                    },
                    { throwable: Throwable ->
                        when (throwable) {
                            is ScreenChangeException -> {
                                viewState.showTitle(throwable.message ?: "Ошибка")
                                // No continueLoading here, so the loop stops until restart.
                                subscription?.dispose()
                            }
                            is UnsupportedParameterException -> continueLoading(iterator)
                            is IOException -> {
                                subscription?.dispose()
                                sendConnectionLost()
                            }
                            else -> {
                                viewState.showTitle(throwable.message ?: "Ошибка")
                                continueLoading(iterator)
                            }
                        }
                    }
                )
        }
    }

    private fun continueLoading(iterator: Iterator<VegaParameter>) {
        when {
            iterator.hasNext() -> loadNext(iterator)
            else -> {
                // Resetting the marks lets each group be fetched again on the next pass.
                for (key in loadedGroups.keys) {
                    loadedGroups[key] = false
                }
                // restart takes a fresh iterator; an empty list ends the loop.
                restart()
            }
        }
    }

    override fun attachView(view: ThermalMasterView) {
        super.attachView(view)

        // Cleared so loadNext's busy guard passes after attach.
        vegaInteractor.busyFlag.set(false)
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { viewState.showTitle(it) }
            .addTo(disposables)
    }

    override fun detachView(view: ThermalMasterView) {
        dispose()
        super.detachView(view)
    }

    fun dispose() {
        disposables.clear()
        subscription?.dispose()
    }

    fun restart() {
        loadNext(sensors.iterator())
    }

    fun loadSensors(parser: XmlResourceParser): List<VegaParameter> {
        // Returns the presenter's own list, so later additions are seen through it.
        sensors += ParamXmlReader.parse(parser)
        return sensors
    }
}
