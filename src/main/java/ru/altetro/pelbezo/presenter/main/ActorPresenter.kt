/*
 * Runs a server-driven scenario one actor screen at a time: it checks that the server is
 * reachable, reads the device's ICCID and firmware version into the shared primary key, then posts
 * INIT, NEXT or PREVIOUS actions and shows the actor the server returns. Before an actor is shown,
 * the parameters listed by its control elements are read from the device one after another, and
 * their values are copied into each element's content. Saving posts the actor and pages through
 * the server's parameter list until an end marker arrives. It then writes each parameter to the
 * device in turn and reports either success or the list of failed parameters back to the server.
 * currentDisposable holds the chain that is currently running, and disposeCurrent clears it.
 */
package ru.altetro.pelbezo.presenter.main

import app.resources.ResourceManager
import settings.SettingsManager
import android.annotation.SuppressLint
import app.scenario.remote.MessageLabel
import app.navigation.Router
import logging.Logger
import timber.log.Timber
import java.util.Locale
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import app.navigation.ActorChecksScreen
import app.sensor.ParameterCodes
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.PrimaryKey
import ru.altetro.ref.service.scenary.action.App2ServerAction
import ru.altetro.ref.service.scenary.actor.SimpleActor
import ru.altetro.ref.service.scenary.element.AbstractControlElement
import ru.altetro.thermofleet.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import app.talvenex.ActorView
import vega.parameter.VegaParameter
import app.device.ChangeSettingsInteractor
import app.device.ContainerInteractor
import app.device.DeviceGateway

/**
 * androidId goes into every request key as the mobile identifier; resources are only used here to
 * load the two progress format strings.
 */
@InjectViewState
class ActorPresenter(
    resources: ResourceManager,
    androidId: String,
    private val mActorInteractor: ContainerInteractor,
    private val mVegaInteractor: DeviceGateway,
    private val mApiAnalyticsInteractor: ChangeSettingsInteractor,
    private val mSettings: SettingsManager,
    private val mRouter: Router,
) : MvpPresenter<ActorView>() {

    /**
     * Progress counter shared by the parameter-read and device-write phases; each phase resets it
     * to 0 before it starts.
     */
    private var currentParam = 0
    /**
     * Total number of parameters in the current write phase, shown as the denominator of the
     * progress message.
     */
    private var paramsSize = 0
    private var currentDisposable: Disposable? = null

    /**
     * Fixed scenario id, sent in every request container and passed to the results screen.
     */
    private val scenaryId = 1L
    /**
     * One instance is shared by every container built later, so the iccid and version set in
     * loadDeviceInfo appear in all subsequent requests.
     */
    private val primaryKey = PrimaryKey().apply {
        mobileImei = androidId
        // A blockImei that is not numeric makes toLong throw while the presenter is built; a null
        // value stays null.
        deviceImei = mSettings.blockImei?.toLong()
        userName = mSettings.authHolder?.username
    }

    /**
     * Parameters whose device write returned false or failed; they are sent with the failure
     * report and cleared afterwards.
     */
    private val failedParams = mutableListOf<VegaParameter>()

    /**
     * Format strings that receive two numbers, the current count and the total.
     */
    private val configuringString = resources.getString(R.string.actor_progress_configuring)
    private val readParamsString = resources.getString(R.string.actor_progress_read_params)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        //Проверяем связь с сервером
        var isAlive = true
        mActorInteractor
            .isAlive()
            .doOnSubscribe { viewState.enableLoader(true) }
            .doFinally { viewState.enableLoader(false) }
            .onErrorComplete {
                // onErrorComplete runs before doOnComplete, so clearing the flag here stops the
                // device read when the server check fails; returning true turns every error into
                // completion.
                isAlive = false
                viewState.showEmpty()
                true
            }
            .doOnComplete {
                if (isAlive) {
                    loadDeviceInfo()
                }
            }
            .subscribe()
    }

    override fun attachView(view: ActorView) {
        //Снимаем блокировку, если она осталась
        super.attachView(view)
        // processParams returns early while mBusy is set, so clearing it on attach lets writes
        // proceed.
        mVegaInteractor.mBusy.set(false)
    }

    fun next(actor: SimpleActor) = sendAction(App2ServerAction.NEXT, actor)

    fun previous(actor: SimpleActor) = sendAction(App2ServerAction.PREVIOUS, actor)

    fun openResultScreen() {
        mRouter.navigateTo(ActorChecksScreen(primaryKey, scenaryId))
    }

    fun onButtonAction(serverAction: App2ServerAction, buttonAction: String, actor: SimpleActor) {
        // The match ignores case, so "save" or "Save" takes the save path; any other label just
        // sends the action.
        when (buttonAction.uppercase(Locale.getDefault())) {
            "SAVE" -> saveActor(serverAction, actor)
            else -> sendAction(serverAction, actor)
        }
    }

    /**
     * Reads run in sequence through flatMap: ICCID first, then firmware version, and both are
     * stored in primaryKey before INIT is sent without an actor.
     */
    private fun loadDeviceInfo() {
        currentDisposable = mVegaInteractor.getParam2(
            VegaParameter("8", "20", "String", "ICCID")
        )
            .flatMap {
                primaryKey.iccid = it.value
                mVegaInteractor.getParam2(
                    VegaParameter("2", "50", "String", "Версия прошивки MCU")
                )
            }
            .flatMapCompletable {
                primaryKey.version = it.value
                Completable.complete()
            }
            .doOnSubscribe { viewState.enableLoader(true) }
            .doFinally { viewState.enableLoader(false) }
            .subscribe({
                // The finished chain is disposed and the field cleared before sendAction stores
                // the next request's disposable.
                disposeCurrent()
                //Пытаемся получить первый актор
                sendAction(App2ServerAction.INIT, null)
            }, {
                Logger.exception(it)
                viewState.showEmpty()
                disposeCurrent()
            })
    }

    private fun disposeCurrent() {
        currentDisposable?.dispose()
        currentDisposable = null
    }

    private fun sendAction(action: App2ServerAction, actor: SimpleActor?) =
        sendContainer(buildContainer(action, actor))

    private fun sendContainer(requestContainer: PostContainer) {
        currentDisposable =
            mActorInteractor
                .getActor(requestContainer)
                .doOnSubscribe { viewState.enableLoader(true) }
                .doFinally {
                    viewState.enableLoader(false)
                    disposeCurrent()
                }
                .subscribe({ actor ->
                    var single: Single<Any> = Single.just("")
                    // Counted over every element that has listParams, including elements skipped
                    // below because they already hold content. For example, elements with 3 and 2
                    // parameters give a total of 5 even if only 3 are read.
                    var readParamsTotal = 0
                    currentParam = 0
                    actor.elements.forEach { elem ->
                        if ((elem as AbstractControlElement).listParams != null)
                            readParamsTotal += elem.listParams.listVegaParameters.size
                    }
                    actor.elements.forEach { elem ->
                        if ((elem as AbstractControlElement).listParams != null && (elem.content == null || (elem.content != null && (elem.content as HashMap<*, *>).size == 0))) {
                            elem.listParams.listVegaParameters.filterIsInstance<VegaParameter>().forEach { item ->
                                single = single.flatMap {
                                    mVegaInteractor
                                        .getParam2(item)
                                        .doOnSuccess { param ->
                                            currentParam++
                                            if (item.id == param.id && item.subId == param.subId) {
                                                item.values.clear()
                                                item.values.putAll(param.values)

                                                // If any key contains "mac_adress_ids", only those
                                                // keys are kept, and every other value is dropped.
                                                val macAdresses =
                                                    item.values.filterKeys { it.contains("mac_adress_ids") }
                                                if (macAdresses.isNotEmpty()) {
                                                    item.values.clear()
                                                    item.values.putAll(macAdresses)
                                                }

                                                // A missing key gives the text "null". The value is
                                                // stored under "id_subId", for example "8_20",
                                                // unless it is in the ignore list.
                                                val target =
                                                    param.values[elem.listParams.keyName].toString()
                                                if (!elem.listParams.listIgnoreKeys.contains(
                                                        target
                                                    ) && elem.content != null
                                                ) {
                                                    (elem.content as HashMap<String, String>)["${item.id}_${item.subId}"] =
                                                        target
                                                }
                                            }
                                        }
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .doOnSubscribe {
                                            // The message shows the count before this read
                                            // increments it, so the first read displays 0.
                                            viewState.enableLoader(true, "${String.format(readParamsString, currentParam, readParamsTotal)}")
                                        }
                                }
                            }
                        }
                    }
                    // Any single read error stops the chain and shows the empty state instead of
                    // the actor.
                    single.subscribe({
                        viewState.enableLoader(false)
                        viewState.showActor(actor)
                    }, Consumer<Throwable> {
                        Logger.exception(it)
                        viewState.showEmpty()
                    })
                }, {
                    it.printStackTrace()
                    viewState.showEmpty()
                })
    }

    /**
     * actor is typed Any so that the failed parameter list can be sent in place of an actor in the
     * failure report.
     */
    private fun buildContainer(action: App2ServerAction, actor: Any?) =
        PostContainer().apply {
            primaryKey = this@ActorPresenter.primaryKey
            scenaryId = this@ActorPresenter.scenaryId
            this.action = action
            this.actor = actor
        }

    @SuppressLint("CheckResult")
    private fun saveActor(action: App2ServerAction, actor: SimpleActor) {
        val requestContainer = buildContainer(action, actor)

        currentDisposable = mActorInteractor
            .getActor(requestContainer)
            .flatMap { simpleActor ->

                for (i in simpleActor.elements) {
                    // A MessageLabel in the reply means the server wants a message shown; an empty
                    // list is returned, so the success handler only hides the loader.
                    if (i is MessageLabel) {
                        viewState.showActor(simpleActor)
                        return@flatMap Single.just(arrayListOf<VegaParameter>())
                    }
                }

                var endOfAnswer = false
                (requestContainer.actor as SimpleActor).currentPackage = 0
                // repeatUntil resubscribes after each page until the first entry's id and name are
                // both "0". For example, pages [a,b], [c], [0/0] take three calls and collect a,
                // b, c.
                Flowable.just(1)
                    .flatMapSingle {
                        (requestContainer.actor as SimpleActor).currentPackage++
                        mActorInteractor.saveResults(requestContainer)
                    }
                    .map {
                        endOfAnswer = it[0].id == "0" && it[0].name == "0"
                        it
                    }
                    .repeatUntil {
                        endOfAnswer
                    }
                    .collectInto(arrayListOf<VegaParameter>()) { d, t ->
                        if (t[0].id != "0" && t[0].name != "0")
                            d.addAll(t)
                    }
            }
            .doOnSubscribe { viewState.enableLoader(true) }
            .doFinally { disposeCurrent() }
            .subscribe({
                // A non-empty list starts the sequential device writes, with progress counted
                // against its size.
                if (it.isNotEmpty()) {
                    currentParam = 0
                    paramsSize = it.size
                    processParams(it.toMutableList())
                } else {
                    viewState.enableLoader(false)
                }
            }, {
                viewState.enableLoader(false)
                it.printStackTrace()
                viewState.showEmpty()
            })
    }

    @SuppressLint("CheckResult")
    private fun processParams(iterator: MutableList<VegaParameter>) {
        // With no attached view or a busy device, the remaining entries are not written and no
        // report is sent.
        if (attachedViews.isEmpty() || mVegaInteractor.mBusy.get()) {
            return
        }

        // Each result callback removes the head and calls this method again, so writes run one at
        // a time; an empty list leads to the report.
        if (iterator.isNotEmpty()) {
            currentParam++
            viewState.enableLoader(true, "${String.format(configuringString, currentParam, paramsSize)}")
            val param = iterator[0]

            // Code 13 is a multiselect: entries with value "0" are dropped, and max is the highest
            // remaining numeric value, or 0 if none remain. A non-numeric value makes toInt throw.
            when (ParameterCodes.codeOf(param.viewType)) {
                13 -> {
                    val multiselectList = param.values.filterValues { it != "0" }
                    var max: String? = null
                    multiselectList.values.iterator().forEach {
                        if (max == null || max!!.toInt() < it.toInt()) {
                            max = it
                        }
                    }
                    val vegaParameter = mVegaInteractor.getCompartment(param, multiselectList.size, max?.toInt() ?: 0)

                    // The key "sensor3" with value "2" sets the link "compartment2 mac_adress_ids
                    // 3" to "1"; first throws if no link has that key.
                    multiselectList.entries.forEach { entry ->
                        val string = entry.key.replace("sensor", "")
                        "compartment${entry.value} mac_adress_ids $string".let { str ->
                            vegaParameter.links.first { it.key == str }.value = "1"
                        }
                    }
                    vegaParameter.applyLinks()
                    mVegaInteractor.setParam2(vegaParameter)
                }
                else -> mVegaInteractor.setParam2(param)
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // On success the change is also sent to analytics, and errors there are only
                    // logged. A false result or an error both record the parameter as failed, and
                    // the loop continues either way.
                    if (it) mApiAnalyticsInteractor.sendChangeSettings(param).subscribe({}, ::logSaveError)
                    else {
                        Timber.tag("Fail").e("Ошибка при записи параметра ${param.id}")
                        failedParams.add(param)
                    }
                    iterator.removeAt(0)
                    processParams(iterator)
                }, {
                    Timber.tag("Fail").e("Ошибка при записи параметра ${param.id}")
                    failedParams.add(param)
                    iterator.removeAt(0)
                    processParams(iterator)
                })
        } else {
            // With no failures, success is reported with a null actor; otherwise the failed
            // parameters travel as the actor.
            val saveComplete = if(failedParams.isEmpty()) {
                mActorInteractor.reportSuccess(buildContainer(App2ServerAction.SAVE, null))
            } else {
                mActorInteractor.reportFail(buildContainer(App2ServerAction.SAVE, failedParams))
            }

            var disposable: Disposable? = null
            // The chain disposes its own subscription when it finishes.
            disposable = saveComplete.doFinally {
                failedParams.clear()
                disposable?.dispose()
            }.doOnSubscribe {
                viewState.enableLoader(true)
            }.doOnTerminate {
                viewState.enableLoader(false)
            }.subscribe({
                // doFinally runs after the subscriber's callbacks, so failedParams is still filled
                // when this check runs.
                if (failedParams.isEmpty()) {
                    viewState.showSaveSucceeded()
                } else {
                    viewState.showConfigWarning()
                }
            }, {
                viewState.showEmpty()
            })
        }
    }

    private fun logSaveError(it: Throwable) {
        Timber.tag("Fail").e(it)
    }

}
