/*
 * Gives callers read access to device state through DeviceGateway, one Single per value, each
 * subscribed on the io scheduler and delivering its value or error on the main thread. Getters
 * taking numberSensor or channelNumber pass the index through unchecked, so range rules belong to
 * the gateway. The Iridium level getter builds a VegaParameter request and converts its
 * defaultValue with toFloat, so a non-numeric value arrives as onError rather than a thrown
 * exception.
 */
package app.pelbezo.repo

import app.device.DeviceGateway
import vega.parameter.VegaParameter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Every member except isScreenChanging forwards to the gateway and appends the same
 * .observeOn(AndroidSchedulers.mainThread()) then .subscribeOn(Schedulers.io()) pair. New getters
 * should keep that order, which differs from the order DeviceConnector uses.
 */
class VegaStateRepository(private val vegaInteractor: DeviceGateway) {

    /**
     * With only one subscribeOn in the chain, its place after observeOn still puts the gateway
     * subscription on io. observeOn alone decides that the result and any error arrive on the main
     * thread.
     */
    fun getSensorLastRequestTime(numberSensor: Int): Single<Int> =
        vegaInteractor.getSensorLastRequestTime(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * LinkedHashMap keeps the keys in the order the gateway inserted them, so iteration follows
     * that order.
     */
    fun getSensorSettings(numberSensor: Int): Single<LinkedHashMap<String, String>> =
        vegaInteractor.getSensorSettings(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getSensorTemperature(numberSensor: Int): Single<Float> =
        vegaInteractor.getSensorTemperature(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getSensorVersion(numberSensor: Int): Single<String> =
        vegaInteractor.getSensorVersion(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getSensorSignalStrength(numberSensor: Int): Single<Int> =
        vegaInteractor.getSensorSignalStrength(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Calls the gateway's getTemperatureXoyControlPanel, so search by that name when tracing it.
     */
    fun getControlPanelTemperature(): Single<Float> =
        vegaInteractor.getTemperatureXoyControlPanel()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Returns the busy flag's value at the moment of the call rather than a Single, and applies no
     * observeOn/subscribeOn pair.
     */
    fun isScreenChanging() =
        vegaInteractor.busyFlag.get()

    /**
     * A Float reading, whereas getConnectionCo2Humidity below returns a String state for the same
     * sensor group.
     */
    fun getCo2(): Single<Float> =
        vegaInteractor.getCo2()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getCommunicationServer(): Single<String> =
        vegaInteractor.getCommunicationServer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getConnectionXoy(): Single<String> =
        vegaInteractor.getConnectionXoy()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getConnectionCo2Humidity(): Single<String> =
        vegaInteractor.getConnectionCo2Humidity()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * The count getters from here differ from the gateway names: getCountGlonass calls
     * getGlonassCount, likewise for Gps and RecordServer, and getCountUsesSatellite calls
     * getSatelliteUsageCount.
     */
    fun getCountGlonass(): Single<Int> =
        vegaInteractor.getGlonassCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getCountGps(): Single<Int> =
        vegaInteractor.getGpsCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getCountRecordServer(): Single<Int> =
        vegaInteractor.getRecordServerCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getCountUsesSatellite(): Single<Int> =
        vegaInteractor.getSatelliteUsageCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getDeviceSn(): Single<String> =
        vegaInteractor.getDeviceSn()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Device time comes back as a String, and no parsing or time zone handling happens here.
     */
    fun getDeviceTime(): Single<String> =
        vegaInteractor.getDeviceTime()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Fire sensors 1 and 2 each have their own gateway call, not an indexed call like the
     * numberSensor getters.
     */
    fun getFireSensor1(): Single<String> =
        vegaInteractor.getFireSensor1()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getFireSensor2(): Single<String> =
        vegaInteractor.getFireSensor2()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())


    fun getFuelLevel(): Single<Float> =
        vegaInteractor.getFuelLevel()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getHumidity(): Single<Float> =
        vegaInteractor.getHumidity()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getIgnition(): Single<String> =
        vegaInteractor.getIgnition()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getInternalBatteryVoltage(): Single<Float> =
        vegaInteractor.getInternalBatteryVoltage()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Latitude and longitude are separate Singles, so a caller combining them gets two independent
     * reads.
     */
    fun getLatitude(): Single<Float> =
        vegaInteractor.getLatitude()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getLongitude(): Single<Float> =
        vegaInteractor.getLongitude()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getLoraCommunicationState(): Single<String> =
        vegaInteractor.getLoraCommunicationState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * channelNumber goes to the gateway as is, while getDeviceMacList below returns a list of
     * addresses in one call.
     */
    fun getMacAddress(channelNumber: Int): Single<String> =
        vegaInteractor.getMacAddress(channelNumber)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getDeviceMacList(): Single<List<String>> =
        vegaInteractor.getDeviceMacList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    fun getOnboardVoltage(): Single<Float> =
        vegaInteractor.getOnboardVoltage()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * The modem state is a String here, while the Iridium signal level in the next getter is read
     * as a Float.
     */
    fun getSatelliteModemIridium(): Single<String> =
        vegaInteractor.getSatelliteModemIridium()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /** The Iridium signal level, tag 1502 as the status_iridium descriptor names it. */
    fun getIridiumLevel(): Single<Float> =
        vegaInteractor.getParam(VegaParameter("1502", "1", "Integer", "Уровень сигнала Iridium", "0"))
            .map { it.defaultValue.toFloat() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Alarms come as an ordered map, like getSensorSettings, with String keys and values, so
     * callers interpret each alarm value themselves.
     */
    fun getSensorAlarms(
        numberSensor: Int
    ): Single<LinkedHashMap<String, String>> =
        vegaInteractor.getSensorAlarms(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Charging level is an Int, and no range check or unit conversion is applied here.
     */
    fun getSensorChargingLevel(numberSensor: Int): Single<Int> =
        vegaInteractor.getSensorChargingLevel(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())

    /**
     * Per-sensor humidity, distinct from getHumidity, which takes no sensor index.
     */
    fun getSensorHumidity(numberSensor: Int): Single<Float> =
        vegaInteractor.getSensorHumidity(numberSensor)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
}
