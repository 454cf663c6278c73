package ru.altetro.pelbezo.presenter.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.XmlResourceParser
import xml.ParamXmlReader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import app.sensor.DeviceCommands
import app.navigation.ApiAuthIntent
import app.sensor.RegisterTable
import app.navigation.Router
import timber.log.Timber
import io.reactivex.schedulers.Schedulers
import mainsettings.MainSettingsView
import moxy.InjectViewState
import moxy.MvpPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.altetro.pelbezo.core.UnsupportedParameterException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ui.addTo
import vega.parameter.VegaParameter
import java.io.IOException

/**
 * Презентер главного экрана настройки основных параметров
 */
@InjectViewState
class MainSettingsPresenter(
    private val mVegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
    private val mApiAnalyticsInteractor: ChangeSettingsInteractor,
    private val router: Router
) : MvpPresenter<MainSettingsView>() {

    /**
     * Holds the read in flight; each step of a load chain replaces it, and detachView disposes it
     * to stop the chain.
     */
    private var loadDisposable: Disposable? = null
    private lateinit var mParser: XmlResourceParser
    private var parameters = arrayListOf<VegaParameter>()
    /**
     * Slot for the firmware-version read chain; it advances only when a reply matches the
     * requested id or the slot's read fails other than by IO.
     */
    private var index = 0
    /**
     * Slot for the 5039 sensor probe; it advances when a reply carries id 5039 or the slot's read
     * fails other than by IO.
     */
    private var counter = 0
    /**
     * Probe slots whose "wireless_mac" is not the placeholder; they gate 3380 values and size the
     * getCompartments call.
     */
    private val foundIndex = ArrayList<Int>()

    private val disposables = CompositeDisposable()

    /**
     * Читаем следующий параметр для загрузки на экран
     */
    private fun readNextParameter(pars: MutableList<VegaParameter>) {
        // The chain halts silently if no view is attached or the device is flagged busy, and
        // loading is left as it is.
        if(attachedViews.isEmpty()
                || mVegaInteractor.busyFlag.get())
            return

        if(pars.isNotEmpty()) {
            val p = pars[0]

            // Читаем параметр из устройства
            loadDisposable = mVegaInteractor.getParam2(p)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({

                    // Only a reply matching id and subId removes the head, so a mismatched reply
                    // re-requests the same parameter.
                    if(p.id == it.id && p.subId == it.subId) {

                        // Копируем значение параметра
                        // И отображаем его на экране
                        if (p.id == "3380") {
                            // For 3380, values are shown only for subIds whose probe slot was
                            // found; the head is still removed either way.
                            if (foundIndex.contains(p.subId.toInt()))
                                copyParameterValues(p, it)
                        }

                        else
                            copyParameterValues(p, it)

                        // Удаляем параметр из списка для загрузки
                        pars.removeAt(0)
                    }

                    readNextParameter(pars)
                }, {

                    // Dropping an unsupported parameter from `parameters` too keeps saveChanges
                    // from writing it later.
                    if(it is UnsupportedParameterException) {

                        // Удаляем параметр из списка для загрузки
                        pars.removeAt(0)
                        // Удаляем его из общего списка
                        parameters.remove(p)
                        // Продолжаем загрузку
                        readNextParameter(pars)

                    }

                    else if (it is IOException)
                        // A connection loss ends the chain without reading further.
                        notifyConnectionLost()

                    else {

                        // Показываем сообщение об ошибке
                        viewState.showMessage(it.message ?: "Ошибка")
                        // Дальше читаем
                        pars.removeAt(0)
                        readNextParameter(pars)

                    }
                })
        }

        else showFoundSensors()
    }

    /**
     * Сохранение измененных значений настройки основных параметров
     */
    @SuppressLint("CheckResult")
    fun saveChanges() {

        // Only edited parameters are written; if none are, loading is never shown.
        val changedParams = mutableListOf<VegaParameter>()

        parameters.forEach {
            if (it.isChanged) changedParams.add(it)
        }

        if(changedParams.isNotEmpty()) {

            // Отображаем состояние загрузки
            viewState.setLoading(true)

            // Сохраняем измененные параметры
            saveNextParameter(changedParams)

        }
    }

    /**
     * Перечитываем параметры из устройства
     */
    private fun reloadParameters() {

        // The read chain removes items as it goes, so it works on a copy and `parameters` keeps
        // its full list.
        val pars = arrayListOf<VegaParameter>()

        pars.addAll(parameters)

        readFirmwareVersions(pars)

    }

    /**
     * Сохраняем следующий параметр в устройстве
     */
    @SuppressLint("CheckResult")
    private fun saveNextParameter(params: MutableList<VegaParameter>) {

        // Writes go one at a time; the next starts only after the device reports success.
        if(attachedViews.isEmpty()) return

        if(params.isNotEmpty()) {
            val v = params[0]
            mVegaInteractor.setParam2(v)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    when(it) {
                        true -> {
                            // Analytics run without waiting, and a failure there is only logged.
                            mApiAnalyticsInteractor.sendChangeSettings(v)
                                .subscribe({}, {Timber.tag("Fail").e(it)})
                            // A written parameter is cleared from the pending set. After a false
                            // result or an error the chain stops, and the rest stay changed for
                            // the next save.
                            v.isChanged = false
                            params.removeAt(0)
                            saveNextParameter(params)
                        }
                        false -> {
                            viewState.setLoading(false)
                            viewState.showError("Не удалось сохранить параметр ${v.name}")
                        }
                    }
                }, {
                    viewState.setLoading(false)
                    viewState.showError("Ошибка при записи параметра ${v.name}")
                })
        }

        else {
            // An empty message is shown once every pending parameter has been written.
            viewState.showMessage("")
            viewState.setLoading(false)
        }
    }

    /**
     * Копирует значение прочитанного параметра
     * В медеформат для отображения на экране
     */
    private fun copyParameterValues(p: VegaParameter, fromDevice: VegaParameter) {

        // Очистим старые значения
        p.values.clear()
        // Копируем значение прочитанного параметра
        p.values.putAll(fromDevice.values)
        // Показываем его на экране
        viewState.showParameter(p)
    }

    /**
     * Оповещаем приложение о потере связи с устройством
     */
    private fun notifyConnectionLost() {

        // Отправляем всем в приложении оповещение
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))

    }

/////////////////////////////////////* Парсинг *///////////////////////////////////////////

    /**
     * Загрузка параметров из устройства
     */
    fun startParsing(parse: XmlResourceParser) {

        // The parser is kept for loadParametersFromXml, which runs only after the sensor probe
        // ends.
        mParser = parse

        // Сбрасываем флаг блокировки опроса устройства
        mVegaInteractor.busyFlag.set(false)

        // Отображаем состояние загрузки
        viewState.setLoading(true)

        // Проверяем наличие датчиков
        probeSensors()

    }

    /**
     * Смотрим наличие датчиков у Веги
     */
    private fun probeSensors() {

        if (!mVegaInteractor.busyFlag.get()) {

            // Probes subIds "0" to "9" of parameter 5039, passing the slot number as the last
            // constructor argument.
            if (counter < DeviceCommands.SENSOR_COUNT) {
                loadDisposable = mVegaInteractor.getParam2(
                    VegaParameter(
                        "5039", "10", "Composite", "Проверка наличия датчиков", "$counter")
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it.id == "5039") {
                            val mac = it.values["wireless_mac"]!!
                            if (!isPlaceholderMac(mac)) {
                                it.name = "ID"
                                foundIndex.add(counter)
                            }
                            counter++
                        }
                        // продолжаем опрос телеметрии
                        probeSensors()
                    }, {
                        if (attachedViews.isNotEmpty()) {
                            if (it is UnsupportedParameterException) {
                                viewState.showMessage(it.message ?: "Ошибка")
                                counter++
                                probeSensors()
                            } else if (it is IOException)
                                notifyConnectionLost()
                            else {
                                viewState.showMessage(it.message ?: "Ошибка")
                                counter++
                                probeSensors()
                            }
                        }
                    })
            }

            else loadParametersFromXml(mParser)

        }

    }

    /**
     * Загрузка списка основных параметров
     */
    private fun loadParametersFromXml(parse: XmlResourceParser) {

        // The view is cleared before the XML list replaces `parameters`.
        viewState.clear()

        // Загружаем настройки типов параметров из файла
        parameters = ParamXmlReader.parse(parse)

        // Читаем параметры из устройства
        reloadParameters()

    }

    /**
     * Чтение версий прошивки беспроводных датчиков
     */
    private fun readFirmwareVersions(pars: MutableList<VegaParameter>) {

        if (!mVegaInteractor.busyFlag.get()) {

            // Ids 1571 to 1580 map to slots 0 to 9; for example, index 3 reads id "1574".
            if (index < DeviceCommands.SENSOR_COUNT) {
                loadDisposable = mVegaInteractor.getParam2(
                    VegaParameter(
                        (1571 + index).toString(), "1", "Integer", "Версия прошивки " +
                                "беспроводного датчика +$index")
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it.id == "${1571+index}") {
                            // The result is stored in RegisterTable.sensorVersions under the slot
                            // number as a string.
                            if (it.defaultValue.toInt() == 0) {
                                RegisterTable.sensorVersions.put("$index", "0")
                            } else {
                                RegisterTable.sensorVersions.put("$index", "${it.defaultValue}")
                            }
                            index++
                        }
                        readFirmwareVersions(pars)
                    }, {
                        if (attachedViews.isNotEmpty()) {
                            if (it is UnsupportedParameterException) {
                                viewState.showMessage(it.message ?: "Ошибка")
                                index++
                                readFirmwareVersions(pars)
                            } else if (it is IOException)
                                notifyConnectionLost()
                            else {
                                viewState.showMessage(it.message ?: "Ошибка")
                                index++
                                readFirmwareVersions(pars)
                            }
                        }
                    })
            }

            else readNextParameter(pars)

        }
    }

    /**
     * Only this exact string counts as an empty slot.
     */
    private fun isPlaceholderMac(str: String): Boolean {
        return str.equals("00:00:00:00:00")
    }

    /**
     * Загружаем и показываем параметр найденных датчиков
     */
    @SuppressLint("CheckResult")
    private fun showFoundSensors() {

        if(foundIndex.size > 0)
            // The second parameter from the XML supplies the int argument, so that list must hold
            // at least two entries. Loading is cleared once getCompartments emits or fails.
            mVegaInteractor.getCompartments(foundIndex.size, parameters[1].defaultValue.toInt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    parameters.add(it)
                    viewState.showParameter(it)
                    viewState.showMessage("")
                    viewState.setLoading(false)
                }, {
                    viewState.setLoading(false)
                    if (it is IOException) notifyConnectionLost() else viewState.showMessage(it.message ?: "Ошибка")
                })
        else
            viewState.setLoading(false)

    }

    fun openSettingsScreen() {
        router.navigateTo(ApiAuthIntent())
    }

//////////////////////////////////////* Жизненный цикл *////////////////////////////////////

    override fun attachView(view: MainSettingsView?) {
        // Clears the busy flag that MenuPresenter sets before navigating, so reads can run again.
        super.attachView(view)

        // Сбрасываем флаг блокировки опроса устройства
        mVegaInteractor.busyFlag.set(false)

        // Подписываемся на события от ошибках
        mVegaInteractor.notifyEvent
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.single())
            .subscribe({
                viewState.showMessage(it)
            })
            .addTo(disposables)
    }

    override fun detachView(view: MainSettingsView?) {
        super.detachView(view)
        // clear(), not dispose(), keeps the composite usable on the next attach.
        disposables.clear()
        loadDisposable?.dispose()
    }

    fun hideLoading() {
        viewState.hideLoading()
    }
}
