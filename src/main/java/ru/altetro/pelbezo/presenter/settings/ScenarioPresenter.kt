/*
 * Builds the parameter list for a scenario screen from one original device parameter and reads
 * each copy's values from the device. setOriginalParam must run before the first view attaches,
 * because onFirstViewAttach expands the original into `count` numbered copies. The copies are read
 * one at a time: each read's callback starts the next through one shared iterator, and the filled
 * list goes to the view after the last read. While a view is attached, device notifications are
 * shown as messages. setParam writes a single parameter and reports whether it was saved.
 */
package ru.altetro.pelbezo.presenter.settings

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import app.navigation.Router
import app.device.DeviceGateway
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.ApiAuthIntent
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import app.scenario.ParamsView
import ui.addTo
import java.io.IOException

@InjectViewState
class ScenarioPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
    private val router: Router
) : MvpPresenter<ParamsView>() {

    /**
     * Holds the notification and write subscriptions and is cleared on detach; the sequential read
     * chain is kept apart in loadDisposable.
     */
    private val disposables = CompositeDisposable()
    /**
     * Filled once by prepareParams and handed whole to showParams after the last read.
     */
    private val params = arrayListOf<VegaParameter>()

    private var originalParam : VegaParameter? = null

    private var loadDisposable : Disposable? = null

    /**
     * Number of copies to build; with 0 the range is empty, loadNext goes straight to its else
     * branch and showParams gets an empty list.
     */
    private var count = 0

    private fun notifyConnectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    // Builds one copy of the original parameter per sub-item and loads their values
    private fun prepareParams() {
        // Does nothing if setOriginalParam was never called, so no loading is shown and no reads
        // start.
        originalParam?.let { param ->
            (0 until count).forEach {
                // For name "Temp" and count 3 this gives "Temp 1", "Temp 2", "Temp 3" with subIds
                // "0", "1", "2": the display number is the index plus one, while subId is the
                // index itself.
                val subParam = VegaParameter(param.id, param.length, param.type, param.name + " " + (it + 1), it.toString(), param.viewType)
                // bits is not among the constructor arguments used here, so it is copied onto each
                // copy afterwards.
                subParam.bits = param.bits
                params.add(subParam)
            }

            viewState.setLoading(true)

            val iterator = params.iterator()
            loadNext(iterator)
        }
    }


    // Reads the parameters one after another; after the last one the collected list is shown
    private fun loadNext(iterator: MutableIterator<VegaParameter>) {
        // The next read only starts from the previous read's callback on the main thread, so two
        // device reads never overlap.
        if (iterator.hasNext()) {
            val mainParam = iterator.next()
            loadDisposable = vegaInteractor.getParam2(mainParam)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ param ->
                    if (mainParam.id == param.id && mainParam.subId == param.subId) {
                        mainParam.values.putAll(param.values)
                    }
                    loadNext(iterator)

                }, {
                    // An unsupported parameter is skipped without a message. An IOException ends
                    // the chain: the copies after it are never read and showParams is not reached.
                    // Any other error shows its message and the chain continues.
                    when (it) {
                        is UnsupportedParameterException -> loadNext(iterator)
                        is IOException -> notifyConnectionLost()
                        else -> {
                            viewState.showMessage(it.message ?: "Ошибка")
                            loadNext(iterator)
                        }
                    }
                })
        } else {
            viewState.showMessage("")
            viewState.setLoading(false)
            loadDisposable?.dispose()
            viewState.showParams(params)
        }
    }

    override fun attachView(view: ParamsView?) {
        super.attachView(view)

        // Subscribed again on every attach and disposed in detachView, so messages reach the view
        // only while one is attached.
        vegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe { message -> viewState.showMessage(message)
            }.addTo(disposables)
    }

    override fun detachView(view: ParamsView?) {
        // clear(), unlike dispose(), leaves the composite usable for the next attach.
        disposables.clear()
        super.detachView(view)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        vegaInteractor.busyFlag.set(false)

        // Runs only on the first attach, so a later re-attach does not rebuild the list or read it
        // again.
        prepareParams()
    }

    fun onParamClick(param: VegaParameter) {
        viewState.addParam(param)
    }


    fun resetView() {
        viewState.showDone()
    }

    fun openScreen() {
        router.navigateTo(ApiAuthIntent())
    }

    /**
     * doOnSubscribe and doFinally turn loading on and then off again, whether the write succeeds,
     * fails or is disposed. The Boolean result chooses the saved or not-saved message.
     */
    fun setParam(param : VegaParameter) {
        vegaInteractor.setParam2(param)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.setLoading(true)
            }
            .doFinally { viewState.setLoading(false) }
            .subscribe( {
                if (it){
                    viewState.showMessage("Изменения сохранены")
                }
                else {
                    viewState.showMessage("Изменения не сохранены")
                }
            }, {
                when (it) {
                    is UnsupportedParameterException -> {
                    }
                    is IOException -> notifyConnectionLost()
                    else -> viewState.showMessage(it.message ?: "Ошибка")
                }
            }).addTo(disposables)

    }

    /**
     * Both values are read by prepareParams in onFirstViewAttach, so this call has to come before
     * that.
     */
    fun setOriginalParam(originalParam : VegaParameter, subItemsCount : Int) {
        this.originalParam = originalParam
        count = subItemsCount
    }
}
