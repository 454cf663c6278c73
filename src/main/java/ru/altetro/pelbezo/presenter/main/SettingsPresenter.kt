/*
 * Shows device parameters in a list. loadParameters fills the list from an XML resource, and each
 * attachView then reads the parameters from the device one request at a time, adding each to the
 * view. saveChangedParameters writes only the parameters marked changed, also one per request, and
 * reports each confirmed write through ChangeSettingsInteractor. Both chains pass a mutable queue
 * whose head is the parameter in flight, and they stop when no view is attached. An IOException
 * broadcasts connection loss instead of continuing.
 */
package ru.altetro.pelbezo.presenter.main

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.content.res.XmlResourceParser
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import timber.log.Timber
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import vega.parameter.VegaParameter
import ru.altetro.pelbezo.core.UnsupportedParameterException
import app.navigation.ApiAuthIntent
import app.adapter.ListView
import ui.addTo
import xml.ParamXmlReader
import java.io.IOException

@InjectViewState
class SettingsPresenter(private val vegaInteractor: DeviceGateway,
                        private val mBroadcastManager: LocalBroadcastManager,
                        private val mApiAnalyticsInteractor: ChangeSettingsInteractor,
                        private val router: Router)
    : MvpPresenter<ListView>() {

    /**
     * Holds the source list from the XML; unsupported entries are removed from it, so later
     * attaches do not request them again.
     */
    private var parameters: MutableList<VegaParameter> = ArrayList()
    /**
     * Holds only the current request of whichever chain ran last; each step overwrites it, and
     * detach disposes it.
     */
    private var parameterSubscription: Disposable? = null

    private val disposables = CompositeDisposable()

    companion object {
        // A parameter with this id is a section entry: it is added to the view without any device
        // request.
        private const val HEADER = "header"
    }

    override fun attachView(view: ListView?) {
        super.attachView(view)
        // Clears the busy flag that SettingsActivityPresenter sets while reconnecting, so loading
        // may proceed.
        vegaInteractor.busyFlag.set(false)

        vegaInteractor.notifyEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.single())
                .subscribe { text -> showToast(text) }
                .addTo(disposables)

        if (!parameters.isEmpty()) {
            // A copy is used, so the queue can be consumed without shrinking parameters.
            val pendingParameters = ArrayList<VegaParameter>()
            pendingParameters.addAll(parameters)
            loadNextParameter(pendingParameters)
            viewState.setLoading(true)
        } else {
            viewState.setLoading(false)
            // With an empty list nothing is requested; loadParameters has to run before attach for
            // anything to load.
            viewState.showMessage("Ошибка")
        }
    }

    override fun detachView(view: ListView?) {
        super.detachView(view)
        disposables.clear()
        parameterSubscription?.dispose()
    }

    private fun showToast(text: String) {
        viewState.showMessage(text)
    }

    fun refreshView() {
        viewState.dismissLoginDialog()
    }

    fun openScreen() {
        router.navigate(ApiAuthIntent())
    }

    fun loadParameters(parser: XmlResourceParser) {
        viewState.clear()
        // This only replaces the list; the device read starts on the next attachView.
        parameters = ParamXmlReader.parse(parser)
    }

    fun saveChangedParameters() {
        viewState.setLoading(true)
        val pendingParameters = ArrayList<VegaParameter>()
        // For example, with five parameters of which two are changed, two write requests are made,
        // in list order.
        pendingParameters.addAll(parameters.filter { it.isChanged })
        saveNextParameter(pendingParameters)
    }

    private fun notifyConnectionLost() {
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        this.mBroadcastManager.sendBroadcast(intent)
    }

    private fun loadNextParameter(parametersToLoad: MutableList<VegaParameter>) {
        // The chain halts silently when no view is attached or the gateway is busy; it is not
        // resumed, and the next attachView builds a new queue.
        if (!attachedViews.isEmpty() && !vegaInteractor.busyFlag.get()) {
            if (parametersToLoad.isNotEmpty()) {
                val parameter = parametersToLoad[0]
                if (parameter.id == HEADER) {
                    viewState.addItem(parameter)
                    parametersToLoad.removeAt(0)
                    loadNextParameter(parametersToLoad)
                } else {
                    parameterSubscription = vegaInteractor.getParam2(parameter)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    { onParameterLoaded(parameter, parametersToLoad, it) },
                                    { handleLoadError(parametersToLoad, parameter, it) })
                }
            } else {
                viewState.showMessage("")
                viewState.setLoading(false)
            }
        }
    }

    private fun onParameterLoaded(parameter: VegaParameter, parametersToLoad: MutableList<VegaParameter>, data: VegaParameter) {
        // The head is removed only when the reply matches by id and subId; otherwise the recursive
        // call requests the same parameter again.
        if (parameter.id == data.id && parameter.subId == data.subId) {
            parameter.values.clear()
            parameter.values.putAll(data.values)
            viewState.addItem(parameter)
            parametersToLoad.removeAt(0)
        }
        loadNextParameter(parametersToLoad)
    }

    private fun handleLoadError(parametersToLoad: MutableList<VegaParameter>, parameter: VegaParameter, throwable: Throwable) {
        if (throwable is UnsupportedParameterException) {
            parametersToLoad.removeAt(0)
            // The parameter is also removed from parameters, so the next attach does not ask the
            // device for it.
            parameters.remove(parameter)
            loadNextParameter(parametersToLoad)
        } else if (throwable is IOException) {
            // The queue is left as it is, and the chain stops here.
            notifyConnectionLost()
        } else {
            viewState.showMessage(throwable.message ?: "Ошибка")
            // The head is skipped, so loading goes on with the next parameter.
            parametersToLoad.removeAt(0)
            loadNextParameter(parametersToLoad)
        }
    }

    private fun saveNextParameter(parametersToSave: MutableList<VegaParameter>) {
        if (!attachedViews.isEmpty()) {
            if (parametersToSave.isNotEmpty()) {
                val parameter = parametersToSave[0]
                parameterSubscription = vegaInteractor.setParam2(parameter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { onSaveResult(parameter, parametersToSave, it) },
                                { handleSaveError(parameter, it) })
            } else {
                viewState.showMessage("")
                viewState.setLoading(false)
            }
        }
    }

    private fun onSaveResult(parameter: VegaParameter, parametersToSave: MutableList<VegaParameter>, result: Boolean) {
        if (result) {
            // The report is fire-and-forget: a failure is only logged, and it does not hold up the
            // next save.
            mApiAnalyticsInteractor.sendChangeSettings(parameter)
                    .subscribe(
                            { onSaved(it) },
                            { logSaveFailure(it) })
            // The flag is cleared only after the device confirms, so a parameter that failed stays
            // marked for the next save.
            parameter.isChanged = false
            parametersToSave.removeAt(0)
            saveNextParameter(parametersToSave)
        } else {
            // A false result stops the chain; the remaining parameters are not written.
            viewState.setLoading(false)
            viewState.showErrorDialog("Не удалось сохранить параметр ${parameter.name}")
        }
    }

    private fun onSaved(result: Any?) {}

    private fun logSaveFailure(throwable: Throwable) {
        Timber.tag("Fail").e(throwable)
    }

    private fun handleSaveError(parameter: VegaParameter, throwable: Throwable) {
        // The chain stops here, and the failed parameter and the rest keep isChanged.
        viewState.setLoading(false)
        viewState.showErrorDialog("Ошибка при записи параметра ${parameter.name}")
    }

}
