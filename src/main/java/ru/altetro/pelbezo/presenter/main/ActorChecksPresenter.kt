/*
 * Runs a list of parameter checks against a device and saves the results through a container
 * interactor. initContainer must come first, because it builds the PostContainer that
 * loadContainer and saveContainer send. loadContainer fetches the checks and keeps them in items.
 * checkItem runs one check, either a device command or a parameter read compared against its
 * conditions. After each successful check, checkAllItemsDone saves the container as final once
 * every condition is true. The view's loader is switched on at subscribe and off in doFinally
 * around each call.
 */
package ru.altetro.pelbezo.presenter.main

import app.talvenex.ActorChecksView
import app.device.ContainerInteractor
import app.device.DeviceGateway
import app.sensor.DeviceCommands
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import moxy.MvpPresenter
import vega.parameter.VegaParameterCheck
import ru.altetro.ref.service.scenary.PostContainer
import ru.altetro.ref.service.scenary.PrimaryKey
import ru.altetro.ref.service.scenary.action.App2ServerAction
import app.sensor.ValueType
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

@InjectViewState
class ActorChecksPresenter(private val mVegaInteractor: DeviceGateway, private val mActorInteractor: ContainerInteractor) : MvpPresenter<ActorChecksView>() {
    /**
     * This is lateinit, so calling saveContainer or loadContainer before initContainer throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mContainer: PostContainer
    /**
     * Stays null until loadContainer succeeds. While it is null, checkAllItemsDone does nothing
     * and a save sends a null actor.
     */
    private var items: List<VegaParameterCheck>? = null
    /**
     * Parses TIME parameter values into epoch milliseconds, using the pattern from
     * DeviceCommands.TIME_FORMAT and the default locale.
     */
    private val dateFormat = SimpleDateFormat(DeviceCommands.TIME_FORMAT, Locale.getDefault())

    /**
     * final only chooses the message shown on success: true shows showChecksFinished and false
     * shows showChecksWarning.
     */
    fun saveContainer(final: Boolean) {
        mContainer.action = App2ServerAction.SAVE
        mContainer.actor = items
        // The local var lets the doFinally lambda reach the Disposable that subscribe returns.
        // doFinally runs after both success and error.
        var subscription: Disposable? = null
        subscription = mActorInteractor.finish(mContainer)
                .doOnSubscribe { viewState.enableLoader(true) }
                .doFinally {
                    viewState.enableLoader(false)
                    subscription?.dispose()
                }
                .subscribe(
                        { if (final) viewState.showChecksFinished() else viewState.showChecksWarning() },
                        { err ->
                            Timber.e(err)
                            // On failure the empty panel is shown, so the user is not left on the
                            // loading state.
                            viewState.showNotAlive()
                        })
    }

    fun loadContainer() {
        var subscription: Disposable? = null
        // On success, the returned list replaces items, so later condition results are written
        // into these same objects.
        subscription = mActorInteractor.getChecks(mContainer)
                .doOnSubscribe { viewState.enableLoader(true) }
                .doFinally {
                    viewState.enableLoader(false)
                    subscription?.dispose()
                }
                .subscribe(
                        { checks ->
                            items = checks
                            viewState.showCheckList(checks)
                        },
                        { err ->
                            Timber.e(err)
                            // On failure, items keeps its previous value.
                            viewState.showNotAlive()
                        }
                )
    }

    /**
     * Builds a fresh container with BTN_ACTION and no actor. This does not clear items.
     */
    fun initContainer(key: PrimaryKey, scenaryId: Long) {
        mContainer = PostContainer().apply {
            this.primaryKey = key
            this.scenaryId = scenaryId
            this.action = App2ServerAction.BTN_ACTION
            this.actor = null
        }
    }

    fun checkItem(item: VegaParameterCheck) {
        var subscription: Disposable? = null
        // An id of "0" marks a check that runs a device command chosen by type, instead of reading
        // a parameter.
        if (item.id == "0") {
            // The command's Boolean result is copied into every condition of the item.
            val observable: Completable? = when (item.type) {
                "CLEARALARMS" ->
                    mVegaInteractor.clearAlarms().flatMapCompletable { result ->
                        item.conditions.forEach { con -> con.success = result }
                        Completable.complete()
                    }
                "ADD_SENSOR_TEMPERATURE_MODE" ->
                    mVegaInteractor.addSensorTemperatureMode().flatMapCompletable { result ->
                        item.conditions.forEach { con -> con.success = result }
                        Completable.complete()
                    }
                else -> null
            }
            // An unknown type yields null, so nothing runs, no loader is shown and the item is
            // left unchanged.
            if (observable != null) {
                subscription = observable
                        .doOnSubscribe { viewState.enableLoader(true) }
                        .doFinally {
                            viewState.enableLoader(false)
                            subscription?.dispose()
                        }
                        .subscribe(
                                {
                                    viewState.showCheckResult(item)
                                    checkAllItemsDone()
                                },
                                { err ->
                                    Timber.e(err)
                                    // The view is not refreshed on this path and checkAllItemsDone
                                    // is not called.
                                    item.conditions.forEach { con -> con.success = false }
                                })
            }
        } else {
            // Reads the parameter described by the item. The returned values are merged into
            // item.values, and keys already present are overwritten.
            subscription = mVegaInteractor.getParam2(item.toParameter())
                    .flatMap {
                        item.values.putAll(it.values)
                        // valueOf throws IllegalArgumentException for an unknown type name, and
                        // that error reaches the error callback.
                        item.lastResult = ValueType.valueOf(it.type)
                        evaluateConditions(item)
                        Single.just(it)
                    }
                    .doOnSubscribe { viewState.enableLoader(true) }
                    .doFinally {
                        viewState.enableLoader(false)
                        subscription?.dispose()
                    }
                    .subscribe(
                            {
                                viewState.showCheckResult(item)
                                checkAllItemsDone()
                            },
                            { err ->
                                Timber.e(err)
                                item.conditions.forEach { con -> con.success = false }
                            })
        }
    }

    // String checks are tried first; ordering comparisons are then applied according to the value type.
    private fun evaluateConditions(item: VegaParameterCheck) {
        // Every condition is judged again from the current values.
        item.conditions.forEach { con ->
            val key = con.key.lowercase()
            if (item.values.containsKey(key)) {
                con.success = null
                // The type from the latest read takes priority over the type declared on the item.
                val paramType = if (item.lastResult != null) item.lastResult!! else ValueType.valueOf(item.type)
                var paramVal = item.values[key]!!
                // Boolean text becomes "1" or "0" so it can be compared as a number; for example,
                // "true" against "= 1" succeeds. A TIME value becomes a millisecond string.
                paramVal = when {
                    paramVal == "true" -> "1"
                    paramVal == "false" -> "0"
                    paramType == ValueType.TIME -> dateFormat.parse(paramVal).time.toString()
                    else -> paramVal
                }
                // Equality checks ignore case, so "OK" against "= ok" is true. "is not null" means
                // the value is not blank.
                con.success = when (con.operation) {
                    "=" -> con.value.lowercase(Locale.getDefault()) == paramVal.lowercase(Locale.getDefault())
                    "<>" -> con.value.lowercase(Locale.getDefault()) != paramVal.lowercase(Locale.getDefault())
                    "is not null" -> !paramVal.isBlank()
                    else -> null
                }
                // A null result means the operation was not a string check, so an ordering
                // comparison is tried using the value type.
                if (con.success == null) {
                    con.success = when (paramType) {
                        ValueType.INTEGER, ValueType.SHORT, ValueType.BYTE, ValueType.SIGNED_INT, ValueType.COMPOSITE -> {
                            // A non-integer string throws NumberFormatException inside flatMap,
                            // and the error callback then marks every condition false.
                            val value1 = paramVal.toInt()
                            val value2 = con.value.toInt()
                            when (con.operation) {
                                ">" -> value1 > value2
                                "<" -> value1 < value2
                                "<=" -> value1 <= value2
                                ">=" -> value1 >= value2
                                else -> null
                            }
                        }
                        ValueType.FLOAT, ValueType.FLOAT_100 -> {
                            // Commas are accepted as decimal separators: "3,5" becomes 3.5, so it
                            // passes "> 3".
                            val value1 = paramVal.replace(",", ".").toFloat()
                            val value2 = con.value.replace(",", ".").toFloat()
                            when (con.operation) {
                                ">" -> value1 > value2
                                "<" -> value1 < value2
                                "<=" -> value1 <= value2
                                ">=" -> value1 >= value2
                                else -> null
                            }
                        }
                        ValueType.TIME -> {
                            // Only the parameter value was converted from the date pattern, so
                            // con.value must already be in milliseconds.
                            val value1 = paramVal.toLong()
                            val value2 = con.value.toLong()
                            when (con.operation) {
                                ">" -> value1 > value2
                                "<" -> value1 < value2
                                "<=" -> value1 <= value2
                                ">=" -> value1 >= value2
                                else -> null
                            }
                        }
                        else -> null
                    }
                }
            } else {
                // A condition whose key is missing from the values fails.
                con.success = false
            }

        }
    }

    // Saves the container once every condition of every item has passed.
    private fun checkAllItemsDone() {
        // Nothing is saved before the checks have been loaded.
        val items = this.items ?: return
        // Saves only when no condition anywhere is false or null. An empty list, or an item with
        // no conditions, counts as done.
        if (items.stream().noneMatch { item -> item.conditions.any { con -> con.success != true } }) {
            saveContainer(true)
        }
    }
}
