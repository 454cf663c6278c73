/*
 * Finds wireless temperature sensors on the device, learns which compartments they are linked to,
 * and shows those sensors so their alarm settings can be edited and saved to SettingsManager. The
 * work is a chain of self-calling steps: checkSensors reads one slot per call until
 * DeviceCommands.SENSOR_COUNT is reached, bindCountParam and bindNextParam read the compartment
 * count, and sendBindingRequest fetches the links and shows the matching sensors. Fields carry the
 * current slot, found slots and compartment data between these callbacks. Within the class the
 * chain is entered only through retryCheckSensors; saveAndExit marks the gateway busy, which makes
 * pending steps return early.
 */
package ru.altetro.pelbezo.presenter.main

import driver.adapter.HighLowAdapter
import mvp.view.ActionView
import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceGateway
import app.sensor.DeviceCommands
import java.io.IOException
import app.model.LinkContainer
import app.model.TemperatureState
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.core.UnsupportedParameterException
import settings.SettingsManager

@InjectViewState
class DriverKeepingAlarmPresenter(
        private val vegaInteractor: DeviceGateway,
        private val router: Router,
        private val mBroadcastManager: LocalBroadcastManager,
        private val settings: SettingsManager
) : MvpPresenter<ActionView>() {

    /**
     * Read in bindNextParam; its defaultValue becomes compartmentCount, the upper bound of the
     * compartment loop in sendBindingRequest.
     */
    private val compartmentCountParam = VegaParameter("3374", "4", "Integer", "Кол-во отсеков", "0", "count_compartment")

    /**
     * Only grows and is never reset, so calling retryCheckSensors after polling has finished goes
     * straight to bindCountParam.
     */
    private var sensorSlot = 0
    private var compartmentCount = 0
    /**
     * Slots whose reply had a non-zero MAC; only the count of them is passed to getCompartments.
     */
    private var foundSensorIndexes = arrayListOf<Int>()
    private var compartmentInfos = arrayListOf<LinkContainer.Link>()
    private var compartmentNumbers = listOf<Int>()
    private var sensors = listOf<TemperatureState>()

    override fun attachView(view: ActionView?) {
        super.attachView(view)
        // Runs on every attach, not just the first, so each reattach clears the flag that
        // saveAndExit leaves set.
        vegaInteractor.busyFlag.set(false)
        viewState.showStatus(true, R.string.load_settings)
    }

    private fun notifyConnectionLost() {
        val intent = Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
        mBroadcastManager.sendBroadcast(intent)
    }

    // Polls up to 10 sensor slots one by one, then reads the compartment count
    @SuppressLint("CheckResult")
    private fun checkSensors() {
        // A busy gateway stops polling; sensorSlot keeps its value, so retryCheckSensors resumes
        // at the same slot.
        if (vegaInteractor.busyFlag.get()) return

        if (sensorSlot < DeviceCommands.SENSOR_COUNT) {
            vegaInteractor.getParam2(VegaParameter("5039", "10", "Composite", "Проверка наличия датчиков", sensorSlot.toString()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        viewState.showStatus(true, R.string.checking_for_sensors)

                        if (it.id == "5039") {
                            val sensorMac = it.values["wireless_mac"]!!
                            if (!isZeroMac(sensorMac)) {
                                it.name = "ID"
                                foundSensorIndexes.add(sensorSlot)
                            }

                            // The slot advances on a 5039 reply or when unsupported; any other reply
                            // repeats the same slot.
                            sensorSlot++
                        }
                        // Each reply triggers the next request, so slots are read one at a time,
                        // never in parallel.
                        checkSensors()
                    }, {
                        // An unsupported slot is skipped; other errors retry the same slot, unless the
                        // view is gone; an IOException ends polling.
                        if (!attachedViews.isEmpty()) {
                            if (it is UnsupportedParameterException) {
                                sensorSlot++
                                checkSensors()
                            } else if (it is IOException) {
                                notifyConnectionLost()
                            } else {
                                checkSensors()
                            }
                        }
                    })
        } else {
            // Once sensorSlot reaches SENSOR_COUNT, control moves on to reading the compartment
            // count.
            bindCountParam()
        }
    }

    @SuppressLint("CheckResult")
    private fun sendBindingRequest() {
        // With no sensor found, no request is sent and nothing further runs in this chain.
        if (foundSensorIndexes.size > 0)
            vegaInteractor.getCompartments(foundSensorIndexes.size, compartmentCount)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ it ->
                        for (i in 1..compartmentCount) {
                            // A prefix match also catches longer numbers: for i = 1 a key starting
                            // "compartment12" is added too, so a link can be added more than once;
                            // parseCompartmentNumbers drops the repeated numbers.
                            val compartmentRange = it.links.filter { l ->
                                l.key.startsWith("compartment$i", ignoreCase = true)
                            }
                            compartmentInfos.addAll(compartmentRange)
                        }

                        compartmentNumbers = parseCompartmentNumbers(compartmentInfos)

                        // Saved temperatures take priority over four defaults numbered 1 to 4;
                        // either way only numbers in compartmentNumbers remain, e.g. numbers [1,
                        // 3] keep sensors 1 and 3.
                        sensors = if (settings.getTemperatures() != null) {
                            settings.getTemperatures()!!.filter {
                                compartmentNumbers.contains(it.number)
                            }
                        } else {
                            createDefaultSensors().filter {
                                compartmentNumbers.contains(it.number)
                            }
                        }

                        viewState.showActions(sensors)
                        // Called both after a successful reply and after any non-IO failure.
                        viewState.setActive(false)
                    }, { e ->
                        // Without the links nothing is shown; a lost connection is reported.
                        if (e is IOException) notifyConnectionLost() else viewState.setActive(false)
                    })
    }

    private fun createDefaultSensors(): List<TemperatureState> {
        // Each default has only its number set, 1 through 4; other fields keep TemperatureState's
        // own defaults.
        return (1..4).map {
            TemperatureState().also { t -> t.number = it }
        }
    }

    // Collects the distinct compartment numbers of the enabled links
    private fun parseCompartmentNumbers(list: ArrayList<LinkContainer.Link>): List<Int> {
        // Takes links whose value is "1" and parses the number after "compartment" in the first
        // space-separated token of the key; a non-numeric token throws NumberFormatException.
        val compartmentNumbers = list.filter { it.value == "1" }
                .map { it.key.split(" ")[0].trim().removePrefix("compartment").toInt() }

        // toSet keeps first-seen order, so enabled keys "compartment2 a", "compartment2 b",
        // "compartment1 c" give [2, 1]; the result is stored in the field as well as returned.
        this.compartmentNumbers = compartmentNumbers.toSet().toList()
        return this.compartmentNumbers
    }

    private fun bindCountParam() {
        // A new single-item list each time, because bindNextParam removes items from the list it
        // is given.
        val list = arrayListOf<VegaParameter>()
        list.add(compartmentCountParam)

        bindNextParam(list)
    }

    @SuppressLint("CheckResult")
    private fun bindNextParam(param: MutableList<VegaParameter>) {
        // Returns without retry when no view is attached or the gateway is busy; a later
        // retryCheckSensors starts again with a new list.
        if (attachedViews.isEmpty() || vegaInteractor.busyFlag.get())
            return

        if (param.isNotEmpty()) {
            val p = param[0]

            if (p.id == "3374") {
                vegaInteractor.getParam2(p)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { viewState.showStatus(true, R.string.checking_binding_sensors) }
                        .subscribe({ b ->
                            if (p.id == b.id) {
                                // Copies the reply's values into the shared parameter object
                                // before it leaves the list.
                                p.values.clear()
                                p.values.putAll(b.values)

                                param.removeAt(0)

                                if (p.id == "3374") {
                                    // defaultValue must be an integer string, or toInt throws
                                    // NumberFormatException.
                                    compartmentCount = p.defaultValue.toInt()
                                }
                            }
                            // Recurses with the list; once it is empty, sendBindingRequest runs,
                            // and a reply with another id keeps the head, so the same parameter is
                            // requested again.
                            bindNextParam(param)
                        }, { e ->
                            if (e is UnsupportedParameterException) {
                                // Skipping the count leaves compartmentCount at its earlier value,
                                // 0 at first, so sendBindingRequest loops over no compartments and
                                // shows an empty list.
                                param.removeAt(0)
                                bindNextParam(param)
                            } else if (e is IOException) {
                                notifyConnectionLost()
                            } else {
                                // Other errors request the same parameter again at once.
                                bindNextParam(param)
                            }
                        })
            } else {
                param.removeAt(0)
            }
        } else {
            sendBindingRequest()
        }
    }

    private fun isZeroMac(mac: String): Boolean {
        return mac == "00:00:00:00:00"
    }

    private fun applyAdapterSensors(view: RecyclerView) {
        // The cast throws unless the RecyclerView's adapter is a HighLowAdapter.
        val adapterState = view.adapter as HighLowAdapter
        val sensors = adapterState.buildTemperatures()
        // sendBindingRequest reads these back through getTemperatures the next time it runs.
        settings.saveTemperatures(sensors)
    }

    fun saveAndExit(recycler_view: RecyclerView) {
        // Setting busy first makes any pending checkSensors or bindNextParam call return instead
        // of sending new requests.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())

        applyAdapterSensors(recycler_view)
        router.exit()
    }

    fun retryCheckSensors() {
        // Resumes from the current sensorSlot, not from slot 0.
        checkSensors()
    }
}
