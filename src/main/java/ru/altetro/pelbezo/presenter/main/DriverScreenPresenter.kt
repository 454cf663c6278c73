/*
 * Drives a driver screen by polling a device through a repeating chain of asynchronous reads,
 * where each read is started from the previous reply on the main thread. After attach, the chain
 * probes sensor slots and reads the configured parameters to learn the unit form and the chamber
 * count. It then loads the chamber links, the MAC list and the device data. After that, every pass
 * reads the status parameter, the sensor temperatures, the alarm sensors and a filtered parameter
 * set, builds one ThermoBoxInfo per chamber, sets the button colours and the alarm sound, and
 * starts the next pass. All steps share the presenter's mutable fields and the gateway's busyFlag,
 * and a set nextFragmentId makes the next reply navigate instead of continuing.
 */
package ru.altetro.pelbezo.presenter.main

import app.navigation.Router
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import app.device.DeviceGateway
import app.sensor.DeviceCommands
import app.device.SensorDataComposer
import app.model.LinkContainer
import app.model.TemperatureState
import app.navigation.StateFragmentFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import app.resources.ResourceManager
import settings.SettingsManager
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.core.ScreenChangeException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import timber.log.Timber
import ui.addTo
import vega.parameter.VegaParameter
import views.DriverView
import xml.ParamXmlReader

/**
 * Every request callback is observed on the main thread, so the fields below are read and written
 * from one thread. Subscriptions go into disposables, which detachView ends and attachView renews.
 * The presets, parameter lists and player used by the chain are set only by loadResources.
 */
@InjectViewState
class DriverScreenPresenter(
    resources: ResourceManager,
    private val vegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
    private val mSensorInteractor: SensorDataComposer,
    private val settings: SettingsManager,
    private val router: Router,
    private val context: Context,
) : MvpPresenter<DriverView>() {
    // region Параметры
    private lateinit var temperatureResourceParser: XmlResourceParser
    /**
     * These parsers are held only long enough to be parsed in loadResources. The chain uses the
     * lists built from them, not the parsers.
     */
    private lateinit var iBoxResourceParser: XmlResourceParser
    private lateinit var carrierResourceParser: XmlResourceParser
    private lateinit var temperatureSensorsParser: XmlResourceParser
    private lateinit var alarmSensorsParser: XmlResourceParser

    /**
     * These are per-chamber switches that readValues sets from ThermoKing ids 1760, 1770 and 1780.
     * The mode flag decides whether t and point are filled and the box is appended. The Xoy flag
     * decides whether xoy is copied. When all three mode flags are false, readValues rebuilds the
     * boxes by number instead.
     */
    private var isFirstModeEnabled = false
    private var isSecondModeEnabled = false
    private var isThirdModeEnabled = false

    private var isFirstXoyEnabled = false
    private var isSecondXoyEnabled = false
    private var isThirdXoyEnabled = false

    /**
     * Both lists come from resource files. readSensorTemperatures and readSensorAlarms refresh the
     * values of these same objects in place. fillCompartmentFlags then indexes them by sensor
     * number minus one.
     */
    private var temperatureSensors = mutableListOf<VegaParameter>()
    private var alarmSensors = mutableListOf<VegaParameter>()

    /**
     * A 1-based count of sensor requests in the current temperature or alarm pass. A pass stops
     * once this count exceeds checkedParamIds.size, and the count is then set back to 1.
     */
    private var sensorIndex = 1

    /**
     * parametersSize is the denominator of the loading progress text and currentParam is its
     * numerator. loadResources sets the denominator to the parameter count plus 13. Each counted
     * request adds one to the numerator.
     */
    private var parametersSize = 0
    private var currentParam = 0
    private val loadingStr: String
    private val loadingXOYStr: String

    private var lastRequestTime = Date()
    private var lastResponseTime = Date()

    /**
     * Seconds since the last completed pass. startUpdateTimer advances it every second and
     * resetTimer sets it back to zero.
     */
    private var updateTimer = 0L
    /**
     * The next sensor slot index that getParams probes, running from 0 up to SENSOR_COUNT - 1.
     */
    private var checkCount = 0
    /**
     * Ticks of the alarm blink timer. The parity of the tick picks the Xoy button colour, and
     * every tenth tick toggles the alarm.
     */
    private var alarmTimer = 0L
    /**
     * This subscription is kept only in this field, not in disposables. It is disposed and nulled
     * where both alarm sources are found inactive.
     */
    private var alarmTimerDisposable: Disposable? = null
    /**
     * The screen requested through setNextFragmentId. It is acted on at the next successful reply
     * of any request in the chain, which then navigates and ends the chain instead of continuing.
     */
    private var nextFragmentId: Int? = null

    /**
     * hasAlarms comes from the chamber alarm sensors and isXoyAlarm comes from the status
     * parameter. The blink timer is stopped only when both are false. isAlarmTimerWorking prevents
     * a second timer from being started.
     */
    private var hasAlarms = false
    private var isAlarmTimerWorking = false
    private var isXoyAlarm = false

    /**
     * fillCompartmentFlags rebuilds both lists every pass. boxAlarmList holds range-check results,
     * and compartmentAlarmList records whether each linked chamber has a preset in use. Both lists
     * grow for every compartment link on every chamber number that is checked.
     */
    private val boxAlarmList = ArrayList<Boolean>()
    private val compartmentAlarmList = ArrayList<Boolean>()

    /**
     * These are the limits of the compartment currently being checked. The values 1000 and -1000
     * mark "no preset in use", and fillCompartmentFlags skips the range check while either still
     * holds its marker.
     */
    private var currentMin = 1000f
    private var currentMax = -1000f

    /**
     * Holds the limits of the presets in use found by the last fillCompartmentFlags call. It is
     * cleared at the start of that call and exposed through getCompartmentLimits.
     */
    private val compartmentLimitList = java.util.ArrayList<TemperatureLimit>()
    private var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Indexed by chamber key minus one, so every chamber key must lie within 1..size of this list.
     * It holds four default presets when settings has none.
     */
    private var sensorPresets: List<TemperatureState> = ArrayList<TemperatureState>()
    /**
     * Read once, at construction. Only the value "ru" keeps the raw Xoy text; any other language
     * maps it to English or to an empty string.
     */
    private var currentLanguage: String = Locale.getDefault().language

    private val macAddressesToRequest = ArrayList<Int>()
    /**
     * Slot indexes whose probe reply carried a non-empty wireless_mac. Their count caps each
     * sensor pass and is passed to getCompartments.
     */
    private var checkedParamIds = ArrayList<Int>()

    /**
     * temperatureParams is read once per attach by readParams. carrierParams or iBoxParams,
     * trimmed by filterModesCount, is read on every pass.
     */
    private var temperatureParams = mutableListOf<VegaParameter>()
    private var carrierParams = mutableListOf<VegaParameter>()
    private var iBoxParams = mutableListOf<VegaParameter>()

    // для температурных камер
    private var temperatureFlags = ArrayList<LinkContainer.Link>()
    /**
     * buildCompartments builds this from temperatureFlags on every pass, and it is cleared again
     * after the boxes are shown.
     */
    private var compartments = mutableListOf<Compartment>()

    // информация для каждой камеры
    private val boxInfoList = ArrayList<ThermoBoxInfo>()

    // информация для каждой камеры в текущей итерации
    private var currentBoxInfo = ThermoBoxInfo()
    /**
     * Holds the replies to parameter 3380 collected in readParams. fillCompartmentFlags indexes
     * them by sensor number minus one to set the visible-alarm flags.
     */
    private var alarmFlags = mutableListOf<VegaParameter>()
    /**
     * Created in loadResources. Until then, playAlarmSound does nothing because every call on the
     * player is null-safe.
     */
    private var mediaPlayer: MediaPlayer? = null

    // флаг XOY
    private var isXOY = false
    /**
     * readParams sets this together with isXOY: 5043 equal to "1" selects the ThermoKing form, and
     * 5048 equal to "1" selects the other form. The form picks the per-pass parameter set, the id
     * scheme in readValues, and whether the status text is interpreted.
     */
    private var isThermoKing = false
    /**
     * The chamber count, taken from parameter 3374. It bounds the chamber loops and selects how
     * many filtered parameters are read; a count of 0 builds no boxes.
     */
    private var temperatureCount = 0
    // endregion


    init {
        // loadingStr is formatted with currentParam and parametersSize in every progress update.
        // loadingXOYStr is shown as it is once the device data has been read.
        loadingStr = resources.getString(R.string.driver_get_data)
        loadingXOYStr = resources.getString(R.string.driver_get_data_xoy)
    }

    /**
     * Ends one pass and starts the next: the cycle time restarts at zero and the status read
     * begins a new round.
     */
    private fun resetTimer() {
        updateTimer = 0L
        readXoyStatus()
    }

    /**
     * Sent on any IOException in the chain. The chain is not continued after it, and only
     * attachView calls resetState to start reading again.
     */
    private fun connectionLost() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    /**
     * Passes a copy because readParams removes entries from the list it is given.
     * temperatureParams itself loses only the entries reported as unsupported.
     */
    private fun startReadingParams() {
        val params: MutableList<VegaParameter> = ArrayList<VegaParameter>()
        params.addAll(temperatureParams)
        readParams(params)
    }

    /**
     * Each attach adds a new one-second ticker to the current disposables, so the detach that
     * clears them stops it.
     */
    private fun startUpdateTimer() {
        val disposable = Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateTimer++
                viewState.updateCycleTime(updateTimer)
            }) { error -> Timber.d("error -> %s", error.localizedMessage) }
        disposable.addTo(disposables)
    }

    /**
     * извлечение имени из строки вида name(value)
     */
    private fun getType(param: String): String {
        // The first group grabs every character that is not ")" and then backs off to the last "("
        // before the first ")". For example, "abc (2)" gives "abc " with its trailing space.
        val p: Pattern = Pattern.compile("([^\\)]+)\\((.*)\\)")
        val m: Matcher = p.matcher(param)
        if (m.find()) {
            Timber.d("m.find = %s", m.group(1))
        }
        return m.group(1)
    }

    private fun filterModesCount(params: List<VegaParameter>): List<VegaParameter> {
        val filtered = ArrayList<VegaParameter>()
        if (isThermoKing) {
            // Takes fixed-size prefixes of the parameter list read from file. Any temperatureCount
            // not listed, such as 0, yields an empty list. getNextOrRefresh
            // then requests nothing, and the refresh cycle stops.
            when (temperatureCount) {
                1 -> {
                    filtered.addAll(params.take(7))
                }

                2 -> {
                    filtered.addAll(params.take(10))
                }

                3 -> {
                    filtered.addAll(params.take(10))
                }
            }
        } else {
            // Example: a non-ThermoKing unit with temperatureCount 2 reads only the first 7
            // carrier parameters on each pass.
            when (temperatureCount) {
                1 -> {
                    filtered.addAll(params.take(4))
                }

                2 -> {
                    filtered.addAll(params.take(7))
                }

                3 -> {
                    filtered.addAll(params.take(10))
                }
            }
        }
        return filtered
    }

    /**
     * Probes sensor slots one at a time with parameter 5039, passing the slot index as its last
     * argument, and records the slots with a non-empty MAC in checkedParamIds. Each reply triggers
     * the next call. After the last slot, the one-time parameter read starts. If the gateway is
     * busy when this is called, nothing is sent and the chain stops here.
     */
    private fun getParams() {
        if (!vegaInteractor.busyFlag.get()) {
            if (checkCount < DeviceCommands.SENSOR_COUNT) {
                vegaInteractor.getParam(VegaParameter("5039", "10", "Composite", "Проверка наличия датчиков", checkCount.toString()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ param ->
                        if (nextFragmentId != null) {
                            changeFragment()
                        } else {
                            currentParam++
                            viewState.showProgress(true, String.format(loadingStr, currentParam, parametersSize))
                            // Progress counts every reply, including a reply for a slot that is
                            // requested again, so currentParam can exceed the number of slots.
                            if (param.id.equals("5039")) {
                                if (!isMacAddressEmpty(param.values["wireless_mac"]!!)) {
                                    param.name = "ID"
                                    checkedParamIds.add(checkCount)
                                }
                                // checkCount advances on a 5039 reply or an unsupported index. A reply
                                // with another id, or another non-IO error, requests the same index again.
                                checkCount++
                            }
                            getParams()
                        }
                    }) { e ->
                        if (attachedViews.isNotEmpty()) {
                            if (e is UnsupportedParameterException) {
                                checkCount++
                                getParams()
                            } else if (e is IOException) {
                                connectionLost()
                            } else {
                                getParams()
                            }
                        }
                    }
                    .addTo(disposables)
            } else {
                // The slot probe is finished, and getParams is not called again until the next
                // attach.
                startReadingParams()
            }
        }
    }

    /**
     * проверка входят ли значения температур данной камеры в допустимые границы
     */
    private fun isAnyTempOutOfRange(box: ThermoBoxInfo, low: Float, high: Float): Boolean {
        // Checks up to four readings, skipping an empty string or the exact value 151. A reading
        // counts as out of range when it is at or beyond either bound, bounds included. For
        // example, with low -20 and high -10, "-10" and "-25" are out, "-15" is in, and "151" is
        // ignored. Non-numeric text makes toFloat throw NumberFormatException.
        if (box.temperature1.length > 0) {
            if (box.temperature1.toFloat() != 151f) {
                if (box.temperature1.toFloat() >= high || box.temperature1.toFloat() <= low) {
                    return true
                }
            }
        }
        if (box.temperature2.length > 0) {
            if (box.temperature2.toFloat() != 151f) {
                if (box.temperature2.toFloat() >= high || box.temperature2.toFloat() <= low) {
                    return true
                }
            }
        }
        if (box.temperature3.length > 0) {
            if (box.temperature3.toFloat() != 151f) {
                if (box.temperature3.toFloat() >= high || box.temperature3.toFloat() <= low) {
                    return true
                }
            }
        }
        if (box.temperature4.length > 0) {
            if (box.temperature4.toFloat() != 151f) {
                if (box.temperature4.toFloat() >= high || box.temperature4.toFloat() <= low) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps only the last run of digits in the name. For example, "mode 2" gives 2 and "x 12 y 3"
     * gives 3.
     */
    private fun stringToInt(param: VegaParameter): Int {
        val pattern = Pattern.compile("\\d+")
        val m = pattern.matcher(param.name)
        var en = ""
        while (m.find()) {
            en = m.group()
        }
        return en.toInt()
    }

    private fun buildCompartments(
        list: ArrayList<LinkContainer.Link>
    ): MutableList<Compartment> {
        // Appends to the compartments field and returns that same list, so callers that assign the
        // result get the field back. The entries stay until the caller clears the list.
        for (link in list) {
            if (link.value == "1") {
                val parts = link.key.split(" ")
                // Link keys are space-separated. The first word, without its "compartment" prefix,
                // becomes the chamber key and the third the sensor number, so
                // "compartment1 mac_adress_ids 3" gives Compartment("1", 3). A key with fewer than
                // three words throws. Only links whose value is "1" are used.
                compartments.add(Compartment(parts[0].trim().removePrefix("compartment"), parts[2].trim().toInt()))
            }
        }
        return compartments
    }

    /**
     * читаем значения выбранных параметров из конкретной итерации
     */
    private fun readValues(param: VegaParameter) {
        // Id 10 only updates the registrar time. All chamber data below is read only when isXOY is
        // set.
        if (param.id == "10") {
            val deviceName = param.values["default"]
            viewState.setRegistrarTime(deviceName ?: "")
        } else if (isXOY) {
            if (isThermoKing) {
                // ThermoKing ids come in groups of three per chamber: 1760/1763/1767,
                // 1770/1773/1777 and 1780/1783/1787. The first id stores the enable flags, the
                // last creates a fresh box, and the middle one sets its point and appends it. The
                // box that gets appended is whichever was created last, so a chamber's ...7 reply
                // has to precede its ...3 reply.
                when (param.id) {
                    "1760" -> {
                        isFirstModeEnabled = param.values["mode"].equals("1")
                        isFirstXoyEnabled = param.values["check_xoy"].equals("1")
                    }

                    "1763" -> {
                        if (isFirstModeEnabled) {
                            if (temperatureCount >= 1) {
                                currentBoxInfo.point = param.values["default"] ?: ""
                                boxInfoList.add(currentBoxInfo)
                            }
                        }
                    }

                    "1767" -> {
                        if (temperatureCount >= 1) {
                            currentBoxInfo = ThermoBoxInfo()
                            if (isFirstModeEnabled) {
                                currentBoxInfo.t = param.values["mode"] ?: ""
                            }
                            if (isFirstXoyEnabled) {
                                // Only chamber 1 translates its Xoy text outside the "ru" locale,
                                // and unknown text becomes empty. Chambers 2 and 3 keep the raw
                                // value.
                                currentBoxInfo.xoy = if (currentLanguage == "ru") {
                                    param.values["check_xoy"] ?: ""
                                } else param.values["check_xoy"]?.let{
                                    when {
                                        it == "Обогрев" -> "Hot"
                                        it == "Охлаждение" -> "Cooling"
                                        else -> ""
                                    }
                                } ?: ""
                            }
                            currentBoxInfo.number = 1
                        }
                    }
                    "1770" -> {
                        isSecondModeEnabled = param.values["mode"].equals("1")
                        isSecondXoyEnabled = param.values["check_xoy"].equals("1")
                    }
                    "1773" -> {
                        if (isSecondModeEnabled) {
                            if (temperatureCount >= 2) {
                                currentBoxInfo.point = param.values["default"] ?: ""
                                boxInfoList.add(currentBoxInfo)
                            }
                        }
                    }
                    "1777" -> {
                        if (temperatureCount >= 2) {
                            currentBoxInfo = ThermoBoxInfo()
                            if (isSecondModeEnabled) {
                                currentBoxInfo.t = param.values["mode"] ?: ""
                            }
                            if (isSecondXoyEnabled) {
                                currentBoxInfo.xoy =
                                    param.values["check_xoy"] ?: ""
                            }
                            currentBoxInfo.number = 2
                        }
                    }
                    "1780" -> {
                        isThirdModeEnabled = param.values["mode"].equals("1")
                        isThirdXoyEnabled = param.values["check_xoy"].equals("1")
                    }
                    "1783" -> {
                        if (isThirdModeEnabled) {
                            if (temperatureCount >= 3) {
                                currentBoxInfo.point = param.values["default"] ?: ""
                                boxInfoList.add(currentBoxInfo)
                            }
                        }
                    }
                    "1787" -> {
                        if (temperatureCount >= 3) {
                            currentBoxInfo = ThermoBoxInfo()
                            if (isThirdModeEnabled) {
                                currentBoxInfo.t = param.values["mode"] ?: ""
                            }
                            if (isThirdXoyEnabled) {
                                currentBoxInfo.xoy =
                                    param.values["check_xoy"] ?: ""
                            }
                            currentBoxInfo.number = 3
                        }
                    }
                }
                // режимы камер не заданы — заполняем камеры по номерам
                if (!isFirstModeEnabled && !isSecondModeEnabled && !isThirdModeEnabled) {
                    // While no chamber mode is enabled, every parameter reply in this branch
                    // rebuilds the boxes by number, recomputes the flags and colour, and updates
                    // the view.
                    boxInfoList.clear()
                    compartments.clear()
                    for (i in 1..temperatureCount) {
                        val box = ThermoBoxInfo()
                        box.number = i
                        boxInfoList.add(box)
                    }
                    boxAlarmList.clear()
                    compartmentAlarmList.clear()
                    compartments = buildCompartments(temperatureFlags)
                    for (i in 1..temperatureCount) {
                        fillCompartmentFlags(boxInfoList, compartments, i)
                    }
                    when {
                        // The button is gray when no linked chamber has a preset in use, which
                        // includes the case of no links at all, since all on an empty list is
                        // true. It is red, with the alarm sound, when any range check failed, and
                        // green otherwise. For example, chamber 1 with its preset in use and a
                        // reading above its high limit gives red.
                        compartmentAlarmList.all { flag -> !flag } -> viewState.setStartButtonColor(Color.GRAY)
                        boxAlarmList.any { flag -> flag } -> {
                            playAlarmSound()
                            viewState.setStartButtonColor(Color.RED)
                        }
                        else -> viewState.setStartButtonColor(Color.GREEN)
                    }
                    viewState.setRemoteControlItems(boxInfoList)
                }
            } else {
                // In the other form, 2565 starts a box, 2604-2606 set the points, and 2562-2564
                // set Xoy and append the box for chambers 1-3. A 2565 reply always starts box 1
                // first. A name whose last number is 2 or 3 then replaces it with box 2 or 3 when
                // the chamber count allows.
                if (param.id == "2565" && temperatureCount >= 1) {
                    currentBoxInfo = ThermoBoxInfo()
                    currentBoxInfo.t = param.values["mode"] ?: ""
                    currentBoxInfo.number = 1
                } else if (param.id == "2604" && temperatureCount >= 1) {
                    currentBoxInfo.point = param.defaultValue
                } else if (param.id == "2562" && temperatureCount >= 1) {
                    // The English branch trims the name before mapping it, and unknown text gives
                    // an empty string.
                    currentBoxInfo.xoy = if (currentLanguage == "ru") getType(param.defaultValue) else {
                        val name = getType(param.defaultValue)
                        if (name != "") {
                            when (name.trim()) {
                                "Обогрев" -> "Hot"
                                "Охлаждение" -> "Cooling"
                                else -> ""
                            }
                        } else ""
                    }
                    // Chamber 1's box is appended only on its 2562 reply, so if that reply fails,
                    // the chamber is missing from this pass.
                    boxInfoList.add(currentBoxInfo)
                }
                if (param.id == "2565" && temperatureCount >= 2) {
                    if (stringToInt(param) == 2) {
                        currentBoxInfo = ThermoBoxInfo()
                        currentBoxInfo.t = param.values["mode"] ?: ""
                        currentBoxInfo.number = 2
                    }
                } else if (param.id == "2605" && temperatureCount >= 2) {
                    currentBoxInfo.point = param.defaultValue
                } else if (param.id == "2563" && temperatureCount >= 2) {
                    currentBoxInfo.xoy = getType(param.defaultValue)
                    boxInfoList.add(currentBoxInfo)
                }
                if (param.id == "2565") {
                    if (stringToInt(param) == 3 && temperatureCount >= 3) {
                        currentBoxInfo = ThermoBoxInfo()
                        currentBoxInfo.t = param.values["mode"] ?: ""
                        currentBoxInfo.number = 3
                    }
                } else if (param.id == "2606" && temperatureCount >= 3) {
                    currentBoxInfo.point = param.defaultValue
                } else if (param.id == "2564" && temperatureCount >= 3) {
                    currentBoxInfo.xoy = getType(param.defaultValue)
                    boxInfoList.add(currentBoxInfo)
                }
            }
        }
    }

    /**
     * чтение значений
     */
    private fun readNextOrShowBoxes(iterator: Iterator<VegaParameter>) {
        // With parameters left and isXOY set, the next parameter is requested. Without isXOY, the
        // remaining parameters are not read: the boxes are built by number from the sensor data
        // and the pass ends. When the iterator is exhausted, the boxes that readValues collected
        // are finished in the same way.
        if (iterator.hasNext()) {
            if (isXOY) {
                getNextOrRefresh(iterator)
            } else {
                viewState.setXoyButtonVisible(false)
                // Creates fresh boxes numbered 1..temperatureCount; with a count of 0 the list
                // stays empty.
                for (i in 1..temperatureCount) {
                    val box = ThermoBoxInfo()
                    box.number = i
                    boxInfoList.add(box)
                }
                boxAlarmList.clear()
                compartmentAlarmList.clear()
                compartments = buildCompartments(temperatureFlags)
                for(i in 1..temperatureCount) {
                    fillCompartmentFlags(boxInfoList, compartments, i)
                }
                when {
                    compartmentAlarmList.all { flag -> !flag } -> viewState.setStartButtonColor(Color.GRAY)
                    boxAlarmList.any { flag -> flag } -> {
                        playAlarmSound()
                        viewState.setStartButtonColor(Color.RED)
                    }
                    else -> viewState.setStartButtonColor(Color.GREEN)
                }
                // hasAlarms is computed before the boxes are cleared. The timer starts only if it
                // is not already running, and it is stopped only when the Xoy status has no alarm
                // either.
                hasAlarms = hasAlarms(boxInfoList)
                viewState.setRemoteControlItems(boxInfoList)
                // и запускаем таймер, если есть тревоги
                if (hasAlarms && !isAlarmTimerWorking) {
                    startAlarmTimer()
                }

                // отключаем таймер, если обе тревоги не активны
                if (!isXoyAlarm && !hasAlarms) {
                    alarmTimerDisposable?.dispose()
                    alarmTimerDisposable = null
                    isAlarmTimerWorking = false
                }

                // Cleared so that the next pass starts with no boxes and no compartments.
                boxInfoList.clear()
                compartments.clear()

                // The pass ends by calling resetTimer, which starts the next pass. The cycle
                // repeats unless a step finds the gateway busy or the view detached, or a request
                // fails with an IOException.
                viewState.setProgressVisible(false)
                lastResponseTime = Date()
                lastRequestTime = Date()

                resetTimer()
            }
        } else {
            // Runs the same finishing steps as the branch above, but on the boxes that readValues
            // appended during this pass.
            compartments = buildCompartments(temperatureFlags)
            boxAlarmList.clear()
            compartmentAlarmList.clear()
            // заполняем данные по каждой камере
            for (i in 1..temperatureCount) {
                fillCompartmentFlags(boxInfoList, compartments, i)
            }
            when {
                compartmentAlarmList.all { flag -> !flag } -> viewState.setStartButtonColor(Color.GRAY)
                boxAlarmList.any { flag -> flag } -> {
                    playAlarmSound()
                    viewState.setStartButtonColor(Color.RED)
                }
                else -> viewState.setStartButtonColor(Color.GREEN)
            }
            hasAlarms = hasAlarms(boxInfoList)
            viewState.setRemoteControlItems(boxInfoList)
            // и запускаем таймер, если есть тревоги
            if (hasAlarms && !isAlarmTimerWorking) {
                startAlarmTimer()
            }

            // отключаем таймер, если обе тревоги не активны
            if (!isXoyAlarm && !hasAlarms) {
                alarmTimerDisposable?.dispose()
                alarmTimerDisposable = null
                isAlarmTimerWorking = false
            }

            boxInfoList.clear()
            compartments.clear()

            viewState.setProgressVisible(false)
            lastResponseTime = Date()
            lastRequestTime = Date()
            resetTimer()
        }
    }

    /**
     * Uses the stored presets when settings has any. Otherwise it builds four default presets
     * numbered 1 to 4.
     */
    private fun createSensorPresets(): List<TemperatureState> {
        if (settings.getTemperatures() == null) {
            val presets = ArrayList<TemperatureState>()
            for (number in 1..4) {
                val preset = TemperatureState()
                preset.number = number
                presets.add(preset)
            }
            return presets
        }
        return settings.getTemperatures()!!
    }

    /**
     * получаем значения датчиков тревоги
     */
    private fun readSensorAlarms(list: MutableList<VegaParameter>) {
        // Requests alarm sensors one by one from the front of the list, copying each reply's
        // values into the shared parameter object so that alarmSensors sees them. It makes at most
        // checkedParamIds.size requests, then resets the index and reads the filtered parameters.
        // Unsupported entries are dropped, an IOException ends the chain, and other errors request
        // the same entry again.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
            if (list.isNotEmpty() && sensorIndex <= checkedParamIds.size) {
                val param = list[0]
                vegaInteractor.getParam(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ vegaParameter ->
                        if (nextFragmentId != null) {
                            changeFragment()
                        } else {
                            param.values.clear()
                            param.values.putAll(vegaParameter.values)
                            list.removeAt(0)
                            sensorIndex++
                            readSensorAlarms(list)
                        }
                    }) { e ->
                        if (e is UnsupportedParameterException) {
                            list.removeAt(0)
                            temperatureSensors.remove(param)
                            readSensorAlarms(list)
                        } else if (e is IOException) {
                            connectionLost()
                        } else {
                            readSensorAlarms(list)
                        }
                    }
                    .addTo(disposables)
            } else {
                sensorIndex = 1
                readFilteredParams()
            }
        }
    }

    /**
     * Walks the temperature sensors the same way readSensorAlarms walks the alarm sensors, then
     * reads the alarm sensors from a copy of alarmSensors. For example, with two checked slots and
     * four sensors that all reply, only the first two are requested.
     */
    private fun readSensorTemperatures(list: MutableList<VegaParameter>) {
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
            if (list.isNotEmpty() && sensorIndex <= checkedParamIds.size) {
                val param = list[0]
                vegaInteractor.getParam(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ vegaParameter ->
                        if (nextFragmentId != null) {
                            changeFragment()
                        } else {
                            param.values.clear()
                            param.values.putAll(vegaParameter.values)
                            list.removeAt(0)
                            sensorIndex++
                            readSensorTemperatures(list)
                        }
                    }) { e ->
                        if (e is UnsupportedParameterException) {
                            list.removeAt(0)
                            temperatureSensors.remove(param)
                            readSensorTemperatures(list)
                        } else if (e is IOException) {
                            connectionLost()
                        } else {
                            readSensorTemperatures(list)
                        }
                    }
                    .addTo(disposables)
            } else {
                sensorIndex = 1
                val params = mutableListOf<VegaParameter>()
                params.addAll(alarmSensors)
                readSensorAlarms(params)
            }
        }
    }

    /**
     * Reads status parameter 2566 at the start of every pass. Any reply, or any error other than
     * an IOException, moves on to the sensor temperatures. Only a non-ThermoKing unit with isXOY
     * set interprets the status text; any other unit gets a gray Xoy button.
     */
    private fun readXoyStatus() {
        if (!vegaInteractor.busyFlag.get()) {
            vegaInteractor.getParam(VegaParameter("2566", "4", "Composite", "Статус сигналов ХОУ", "0", "transfer"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result: VegaParameter ->
                    if (nextFragmentId != null) {
                        changeFragment()
                    } else {
                        /**
                         * проверка значения аварийного датчика
                         */
                        when {
                            !isThermoKing && isXOY -> {
                                // The whole trimmed text is matched. The texts ending in (0), (2)
                                // and (254) clear the Xoy alarm and stop the blink timer unless
                                // chamber alarms are active, then show green, show yellow, or hide
                                // the button. The text ending in (1) sets the alarm and starts the
                                // timer. Unlisted text changes nothing.
                                when (result.defaultValue.trim()) {
                                    "Нет активных сигналов (0)" -> {
                                        isXoyAlarm = false
                                        if (!hasAlarms) {
                                            alarmTimerDisposable?.dispose()
                                            alarmTimerDisposable = null
                                            isAlarmTimerWorking = false
                                        }
                                        viewState.setXoyButtonColor(Color.GREEN)

                                    }
                                    "Аварийное выключение (1)" -> {
                                        isXoyAlarm = true
                                        // While an alarm timer exists the counter is not
                                        // restarted.
                                        if (alarmTimerDisposable == null) {
                                            alarmTimer = 0
                                            // запускаем таймер если ещё не работает
                                            if (!isAlarmTimerWorking) {
                                                startAlarmTimer()
                                            }
                                        }
                                    }
                                    "Информационные сигналы (2)" -> {
                                        isXoyAlarm = false
                                        if (!hasAlarms) {
                                            alarmTimerDisposable?.dispose()
                                            alarmTimerDisposable = null
                                            isAlarmTimerWorking = false
                                        }
                                        viewState.setXoyButtonColor(Color.YELLOW)

                                    }
                                    "Неизвестно (254)" -> {
                                        isXoyAlarm = false
                                        if (!hasAlarms) {
                                            alarmTimerDisposable?.dispose()
                                            alarmTimerDisposable = null
                                            isAlarmTimerWorking = false
                                        }
                                        viewState.setXoyButtonVisible(false)
                                    }
                                }
                            }
                            else -> {
                                viewState.setXoyButtonColor(Color.GRAY)
                            }
                        }


                        // Runs after every handled status reply, including text that matches no
                        // case, so the pass continues whatever the status is.
                        startSensorTemperatures()
                    }
                }) { error ->
                    if (attachedViews.isNotEmpty()) {
                        if (error is UnsupportedParameterException) {
                            startSensorTemperatures()
                        } else if (error is IOException) {
                            connectionLost()
                        } else {
                            startSensorTemperatures()
                        }
                    }
                }
                .addTo(disposables)
        }
    }

    /**
     * Passes a copy because readSensorTemperatures removes entries from the list it is given.
     */
    private fun startSensorTemperatures() {
        val list = mutableListOf<VegaParameter>()
        list.addAll(temperatureSensors)
        readSensorTemperatures(list)
    }

    /**
     * заполняем списки для информации о ТК
     */
    @SuppressLint("CheckResult")
    private fun fillCompartmentFlags(
        list: List<ThermoBoxInfo>,
        compartmentList: List<Compartment>,
        i: Int
    ) {

        // Fills box i (1-based) from the compartment links. Each link whose key is i fills the
        // next free temperature slot, up to four, with that sensor's temperature and alarm flags.
        // If box i is missing, a throwaway box is used. Every link, whatever its key, adds one
        // entry to compartmentAlarmList.
        val box = if (list.size >= i) list[i - 1] else ThermoBoxInfo()
        compartmentLimitList.clear()
        var count = 1
        for (compartment in compartmentList) {
            // Keys are 1-based chamber numbers and index picks the preset, so a key outside
            // 1..sensorPresets.size throws.
            val index: Int = compartment.key.toInt() - 1
            if (sensorPresets[index].isInUse) {
                val limit = TemperatureLimit()
                // min receives the high preset and max the low one. The range check below passes
                // max as low and min as high, so it tests against lowTemperature and
                // highTemperature. For example, low -20 and high -10 give min -10 and max -20, and
                // the check uses low -20 and high -10.
                limit.min = sensorPresets[index].highTemperature
                limit.max = sensorPresets[index].lowTemperature
                limit.number = compartment.key.toInt()
                compartmentLimitList.add(limit)
                currentMin = sensorPresets[index].highTemperature
                currentMax = sensorPresets[index].lowTemperature
                compartmentAlarmList.add(true)
            } else {
                compartmentAlarmList.add(false)
                currentMin = 1000f
                currentMax = -1000f
            }
            // проверяем есть ли датчики температур для текущей камеры
            when {
                compartment.key == i.toString() && count == 1 -> {
                    // compartment.value is the 1-based sensor number from the link key.
                    // sensor_chain becomes true only for the text "true" in any case, while the
                    // visible flag needs exactly "1".
                    box.temperature1 = temperatureSensors[compartment.value - 1].defaultValue
                    box.isSwitchAlarm1 = alarmSensors[compartment.value - 1].values["sensor_chain"].toString().toBoolean()
                    box.isVisibleAlarm1 = alarmFlags[compartment.value - 1].values["sensor_chain"].equals("1")
                    count++
                }

                compartment.key == i.toString() && count == 2 -> {
                    box.temperature2 = temperatureSensors[compartment.value - 1].defaultValue
                    box.isSwitchAlarm2 = alarmSensors[compartment.value - 1].values["sensor_chain"].toString().toBoolean()
                    box.isVisibleAlarm2 = alarmFlags[compartment.value - 1].values["sensor_chain"].equals("1")
                    count++
                }

                compartment.key == i.toString() && count == 3 -> {
                    box.temperature3 = temperatureSensors[compartment.value - 1].defaultValue
                    box.isSwitchAlarm3 = alarmSensors[compartment.value - 1].values["sensor_chain"].toString().toBoolean()
                    box.isVisibleAlarm3 = alarmFlags[compartment.value - 1].values["sensor_chain"].equals("1")
                    count++
                }

                compartment.key == i.toString() && count == 4 -> {
                    box.temperature4 = temperatureSensors[compartment.value - 1].defaultValue
                    box.isSwitchAlarm4 = alarmSensors[compartment.value - 1].values["sensor_chain"].toString().toBoolean()
                    box.isVisibleAlarm4 = alarmFlags[compartment.value - 1].values["sensor_chain"].equals("1")
                    count++
                }
            }
            // The range check runs only when this link's preset is in use. Only limits whose
            // number equals this box's number add a result, so with no matching limit nothing is
            // added for the link.
            if (currentMax != -1000f && currentMin != 1000f) {
                for (limit in compartmentLimitList) {
                    if (limit.number == box.number) {
                        boxAlarmList.add(isAnyTempOutOfRange(box, limit.max, limit.min))
                    }
                }
            } else {
                boxAlarmList.add(false)
            }
        }
    }

    /**
     * читаем фильтрованные параметры
     */
    private fun readFilteredParams() {
        // The filtered list is rebuilt from the file order on every pass, so every pass reads the
        // same leading parameters.
        if (isThermoKing) {
            getNextOrRefresh(filterModesCount(iBoxParams).iterator())
        } else {
            getNextOrRefresh(filterModesCount(carrierParams).iterator())
        }
    }

    /**
     * проверка на пустой mac адрес
     */
    private fun isMacAddressEmpty(mac: String): Boolean {
        // Only this exact text counts as empty; any other text, including another length, counts
        // as present.
        return mac == "00:00:00:00:00"
    }

    /**
     * getting temperature params
     */
    @SuppressLint("CheckResult")
    private fun getCompartments() {
        // Runs once per attach, after readParams. With no checked slots, the links are emptied and
        // the MAC list is read directly. Otherwise, the container is appended to temperatureParams
        // and the links of chambers 1..temperatureCount go to temperatureFlags.
        if (checkedParamIds.size > 0) {
            vegaInteractor.getCompartments(checkedParamIds.size, temperatureCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ container ->
                    if (nextFragmentId != null) {
                        changeFragment()
                    } else {
                        temperatureParams.add(container)
                        for (i in 1..temperatureCount) {
                            // Keeps only links of compartment1 up to compartment<temperatureCount>
                            // ("compartmentN mac_adress_ids M"), ignoring case. The list keeps
                            // growing until resetState replaces it.
                            temperatureFlags.addAll(container.links.filter { link -> link.key.startsWith("compartment" + i + " ", true) })
                        }
                        getMacListSettings()
                    }
                }) { e ->
                    // Without the links the chambers show no sensors; a lost connection is reported.
                    if (e is IOException) connectionLost() else getMacListSettings()
                }
                .addTo(disposables)
        } else {
            temperatureFlags = ArrayList<LinkContainer.Link>()
            getMacListSettings()
        }
    }

    /**
     * получаем настройки списка mac адресов
     */
    private fun getMacListSettings() {
        // Counts one progress step on subscribe, collects the indexes of non-empty MACs in
        // macAddressesToRequest, and then reads the device data. A failure only hides the
        // progress, so the chain stops there.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
            mSensorInteractor.getSensorList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    currentParam++
                    viewState.showProgress(true, String.format(loadingStr, currentParam, parametersSize))
                }
                .subscribe({ macAddressesList: List<String> ->
                    if (nextFragmentId != null) {
                        changeFragment()
                    } else {
                        for ((index, macAddress) in macAddressesList.withIndex()) {
                            if (!isMacAddressEmpty(macAddress)) {
                                macAddressesToRequest.add(index)
                            }
                            // readDeviceData is started from inside the loop on the last index. An
                            // empty MAC list therefore never starts it, and the chain stops there.
                            if (index == macAddressesList.size - 1) {
                                readDeviceData()
                            }
                        }
                    }
                }) { ex ->
                    viewState.setProgressVisible(false)
                }
                .addTo(disposables)
        }
    }

    /**
     * рекурсивно получаем следующий параметр или обновляем значения
     */
    private fun getNextOrRefresh(iterator: Iterator<VegaParameter>) {
        // Requests one parameter; a reply with a matching id is passed to readValues, and in every
        // case the iterator moves on. There is no else branch, so an exhausted iterator, a busy
        // gateway or a detached view ends the pass without finishing it.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get() && iterator.hasNext()) {
            val param = iterator.next()
            vegaInteractor.getParam(param)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ result ->
                    if (nextFragmentId != null) {
                        changeFragment()
                    } else {
                        if (param.id == result.id) {
                            readValues(result)
                        }
                        readNextOrShowBoxes(iterator)
                    }
                }) { e ->
                    if (e is UnsupportedParameterException) {
                        readNextOrShowBoxes(iterator)
                    } else if (e is IOException) {
                        connectionLost()
                    } else {
                        readNextOrShowBoxes(iterator)
                    }
                }
                .addTo(disposables)
        }
    }

    /**
     * рекурсивно получаем значения параметров
     */
    private fun readParams(list: MutableList<VegaParameter>) {
        // Reads the one-time parameters in list order, copying each reply into the shared object
        // before removing it. 5043 and 5048 set the unit form, 3374 sets the chamber count, and
        // 3380 adds to alarmFlags. A reply with a different id leaves the entry at the front, so
        // it is requested again. When the list is empty, the compartments are loaded.
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
            if (list.isNotEmpty()) {
                val param = list[0]
                vegaInteractor.getParam(param)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        currentParam++
                        viewState.showProgress(true, String.format(loadingStr, currentParam, parametersSize))
                    }
                    .subscribe({ result ->
                        if (nextFragmentId != null) {
                            changeFragment()
                        } else {
                            if (param.id == result.id) {
                                param.values.clear()
                                param.values.putAll(result.values)
                                list.removeAt(0)
                                // определяем тип холодильной установки и количество камер
                                if (param.id == "5043") {
                                    if (param.defaultValue == "1") {
                                        isXOY = true
                                        isThermoKing = true
                                    }
                                } else if (param.id == "5048") {
                                    if (param.defaultValue == "1") {
                                        isXOY = true
                                        isThermoKing = false
                                    }
                                } else if (param.id == "3374") {
                                    // Example: "2" gives two chambers, so a non-ThermoKing unit
                                    // then reads 7 parameters on every pass.
                                    temperatureCount = param.defaultValue.toInt()
                                } else if (param.id == "3380") {
                                    alarmFlags.add(result)
                                }
                            }
                            readParams(list)
                        }
                    }) { e ->
                        if (e is UnsupportedParameterException) {
                            list.removeAt(0)
                            // Removing it from temperatureParams means later attaches do not
                            // request it again.
                            temperatureParams.remove(param)
                            readParams(list)
                        } else if (e is IOException) {
                            connectionLost()
                        } else {
                            readParams(list)
                        }
                    }
                    .addTo(disposables)
            } else {
                getCompartments()
            }
        }
    }

    /**
     * Counts one progress step on subscribe and one more on success, then shows the Xoy loading
     * text. Errors are ignored after detach or while the gateway is busy. A ScreenChangeException
     * is only logged, an IOException ends the chain, and anything else retries.
     */
    private fun readDeviceData() {
        if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
            mSensorInteractor.getDeviceData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    currentParam++
                    viewState.showProgress(true, String.format(loadingStr, currentParam, parametersSize))
                }
                .subscribe({
                    if (nextFragmentId != null) {
                        changeFragment()
                    } else {
                        currentParam++
                        viewState.showProgress(true, loadingXOYStr)
                        // resetTimer zeroes the cycle time and calls readXoyStatus, which starts
                        // the first repeating pass.
                        resetTimer()
                    }
                }) { error ->
                    if (attachedViews.isNotEmpty() && !vegaInteractor.busyFlag.get()) {
                        if (error is UnsupportedParameterException) {
                            readDeviceData()
                        } else if (error is IOException) {
                            connectionLost()
                        } else if (error is ScreenChangeException) {
                            Timber.d("Ошибка %s", error.message)
                        } else {
                            readDeviceData()
                        }
                    }
                }
                .addTo(disposables)
        }
    }

    /**
     * 1 opens the Xoy details screen, 2 opens the keeping-alarm screen, and any other value does
     * nothing; the id is cleared in every case. Callers do not continue their chain after this
     * call.
     */
    private fun changeFragment() {
        when (nextFragmentId) {
            1 -> {
                router.navigateTo(StateFragmentFactory.DriverXoyDetailsScreen())
            }
            2 -> {
                router.navigateTo(StateFragmentFactory.DriverKeepingAlarmScreen())
            }
        }
        nextFragmentId = null
    }

    /**
     * Every second on the main thread, alarmTimer rises by one. While isXoyAlarm holds, the Xoy
     * button is red on even counts and gray on odd ones. toggleAlarm runs at counts 10, 20, 30 and
     * so on. alarmTimer is zeroed only on a new Xoy alarm when no timer is held.
     */
    private fun startAlarmTimer() {
        isAlarmTimerWorking = true
        alarmTimerDisposable =
            Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    alarmTimer++
                    val t: Long = alarmTimer
                    when {
                        // вкл. красное предупреждение каждые 2 сек.
                        (isXoyAlarm) -> {
                            if (t % 2 == 0L) {
                                viewState.setXoyButtonColor(Color.RED)
                            } else {
                                viewState.setXoyButtonColor(Color.GRAY)
                            }
                        }
                    }
                    // обновляем тревоги каждые 10 сек.
                    if (alarmTimer % 10 == 0L) {
                        viewState.toggleAlarm()
                    }
                }) { error -> Timber.d("error -> %s", error.localizedMessage) }
    }

    /**
     * проигрывание аудио
     */
    private fun playAlarmSound() {
        // Looks up the raw resource named alarm by name and plays it through an android.resource
        // URI. The shared player is reset first, so a sound that is already playing is replaced.
        // Any exception from loading or playing is printed and ignored.
        val resId =
            context.resources.getIdentifier(
                "alarm",
                "raw",
                context.packageName
            )
        val alarmSound =
            Uri.parse(
                "android.resource://" + context.packageName + "/" + resId
            )
        if (null != alarmSound) {
            if (alarmSound.toString().isNotEmpty()) {
                try {
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(context, alarmSound)
                    mediaPlayer?.prepare()
                    mediaPlayer?.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears the probe and link state for a new attach, then starts the cycle timer and the slot
     * probe. Values read in the previous attach, such as temperatureCount, isXOY and the sensor
     * lists, are kept until they are overwritten.
     */
    private fun resetState() {
        currentParam = 0
        checkCount = 0
        checkedParamIds = ArrayList<Int>()
        sensorIndex = 1
        temperatureFlags = ArrayList<LinkContainer.Link>()
        alarmFlags = ArrayList<VegaParameter>()
        startUpdateTimer()
        getParams()
    }

    /**
     * Disposes the current container. Anything added to a disposed CompositeDisposable is disposed
     * at once, until attachView replaces the container.
     */
    fun clearDisposables() {
        disposables.dispose()
    }

    /**
     * Returns the live list, not a copy; each fillCompartmentFlags call clears and refills it.
     */
    fun getCompartmentLimits(): List<TemperatureLimit> {
        return compartmentLimitList
    }

    /**
     * Returns null until loadResources has run.
     */
    fun getMediaPlayer(): MediaPlayer? {
        return mediaPlayer
    }

    /**
     * A box alarms when any of its four slots has a visible alarm whose switch flag is false. For
     * example, isVisibleAlarm2 true with isSwitchAlarm2 false gives true. A slot without a visible
     * alarm never counts.
     */
    fun hasAlarms(thermoBoxes: ArrayList<ThermoBoxInfo>): Boolean {
        return thermoBoxes.any { box ->
            !((!box.isVisibleAlarm1 || box.isSwitchAlarm1) &&
                    (!box.isVisibleAlarm2 || box.isSwitchAlarm2) &&
                    (!box.isVisibleAlarm3 || box.isSwitchAlarm3) &&
                    (!box.isVisibleAlarm4 || box.isSwitchAlarm4))
        }
    }

    /**
     * Only stores the id. Navigation happens at the next successful reply of the running chain.
     */
    fun setNextFragmentId(i: Int) {
        nextFragmentId = i
    }

    /**
     * Sets everything the read chain takes from resources: the presets, a new MediaPlayer, and one
     * parsed list per resource. The 13 added to the parameter count only affects the progress
     * total.
     */
    fun loadResources(
        parameters: XmlResourceParser,
        ibox: XmlResourceParser,
        carier: XmlResourceParser,
        temperaturesData: XmlResourceParser,
        alarms: XmlResourceParser
    ) {
        temperatureResourceParser = parameters
        iBoxResourceParser = ibox
        carrierResourceParser = carier
        temperatureSensorsParser = temperaturesData
        alarmSensorsParser = alarms
        sensorPresets = createSensorPresets()
        mediaPlayer = MediaPlayer()
        //получить параметры температурного коробка из файла
        temperatureParams = ParamXmlReader.parse(temperatureResourceParser)
        temperatureSensors = ParamXmlReader.parse(temperatureSensorsParser)
        alarmSensors = ParamXmlReader.parse(alarmSensorsParser)
        //получить параметры прицепа из файла
        carrierParams = ParamXmlReader.parse(carrierResourceParser)
        //получить параметры ибокса из файла
        iBoxParams = ParamXmlReader.parse(iBoxResourceParser)
        //получить количество параметров
        parametersSize = temperatureParams.size + 13
    }

    /**
     * Ending all subscriptions stops the read chain and the cycle timer at their current request.
     */
    override fun detachView(view: DriverView) {
        super.detachView(view)
        disposables.clear()
        disposables.dispose()
    }

    override fun attachView(view: DriverView) {
        super.attachView(view)
        // A new container is created on every attach, since detachView has already called clear()
        // and dispose() on the previous one.
        disposables = CompositeDisposable()
        // Clears the busy flag so that the busy check does not skip the first probe in resetState.
        vegaInteractor.busyFlag.set(false)
        resetState()
    }

    /**
     * Holds one chamber's display row. number is 1-based, readValues fills t, point and xoy, and
     * fillCompartmentFlags fills the four temperature slots and their alarm flags in order. Empty
     * text means no value.
     */
    inner class ThermoBoxInfo {
        override fun toString(): String {
            return "ThermoBoxInfo (" +
                    "number='${number}', " +
                    "t='${t}', " +
                    "point='${point}', " +
                    "xoy='${xoy}', " +
                    "temperature1='${temperature1}', " +
                    "temperature2='${temperature2}', " +
                    "temperature3='${temperature3}'," +
                    "temperature4='${temperature4}', " +
                    "isSwitchAlarm1='${isSwitchAlarm1}', " +
                    "isSwitchAlarm2 = '${isSwitchAlarm2}'," +
                    "isSwitchAlarm3='${isSwitchAlarm3}', " +
                    "isSwitchAlarm='${isSwitchAlarm4}', " +
                    "isVisibleAlarm1 = '${isVisibleAlarm1}', " +
                    "isVisibleAlarm2 = '${isVisibleAlarm2}', " +
                    "isVisibleAlarm3 = '${isVisibleAlarm3}'," +
                    "isVisibleAlarm4 ='${isVisibleAlarm4}', " +
                    "time='${time}'" +
                    ")"
        }

        var number = 0
        var t: String = ""
        var point: String = ""
        var xoy: String = ""
        var temperature1: String = ""
        var isSwitchAlarm1: Boolean = false
        var isVisibleAlarm1: Boolean = false
        var temperature2: String = ""
        var isSwitchAlarm2: Boolean = false
        var isVisibleAlarm2: Boolean = false
        var temperature3: String = ""
        var isSwitchAlarm3: Boolean = false
        var isVisibleAlarm3: Boolean = false
        var temperature4: String = ""
        var isVisibleAlarm4: Boolean = false
        var isSwitchAlarm4: Boolean = false
        var time: String = ""
    }

    /**
     * number ties the limit to a chamber. 1000 and -1000 are the same "no limit" markers that
     * currentMin and currentMax use.
     */
    inner class TemperatureLimit {
        var number = 0
        var min = 1000f
        var max = -1000f
    }

    /**
     * A link from a chamber key to a 1-based sensor number. Equality and the hash use both fields,
     * so two links naming the same chamber and sensor are equal.
     */
    class Compartment(val key: String, var value: Int) {

        override fun toString(): String = "Compartments(key=$key, value=$value)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Compartment) return false

            if (key != other.key) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = key.hashCode()
            result = 31 * result + value.hashCode()
            return result
        }
    }
}
