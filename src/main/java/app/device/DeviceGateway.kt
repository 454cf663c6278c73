/*
 * Wraps the lazily created DeviceCommands service from a SourceSelector in one gateway that
 * screens call for device readings, parameters, sensor data, reports, photos and raw carrier
 * commands. Most request methods return the service's Rx stream with hooks that push false into
 * responseEvent on subscribe and true when the stream is disposed or terminates, so observers of
 * responseEvent can tell whether a request is in flight. Parameter methods convert a VegaParameter
 * into the service's Parameter and back, and toCompartment turns a composite parameter into a
 * LinkContainer of matching link entries. resetService tears the service down, and the next call
 * through getService builds a fresh one from the factory.
 */
package app.device

import app.device.data.Report
import app.device.data.ReportSensors
import app.device.data.SensorSettings
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import app.model.LinkContainer
import org.joda.time.DateTime
import vega.parameter.SourceSelector
import vega.parameter.VegaParameter
import app.sensor.CarrierResponse
import app.sensor.DeviceCommands
import app.sensor.Parameter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * serviceFactory is consulted on the first getService call after construction or after
 * resetService; it also answers getSourceType and is released by resetService.
 */
class DeviceGateway(private val serviceFactory : SourceSelector) {

    /**
     * Null until the first getService call and again after resetService; it is only assigned
     * inside serviceLock.
     */
    private var service : DeviceCommands? = null
    private val serviceLock = Object()

    /**
     * Starts at true, and as a BehaviorSubject it replays its latest value to new subscribers, so
     * an observer that joins mid-request sees false at once.
     */
    val responseEvent = BehaviorSubject.createDefault(true)
    /**
     * An emission here cancels a pending getDeviceMacList or downloadLog by forwarding to
     * cancelEvent; when neither has a live subscription to it, an emission has no effect.
     */
    val reloadEvent  = PublishSubject.create<Any>()

    /**
     * Shared with callers through mBusy, which returns this same instance, so a change made
     * through either name is seen through both.
     */
    val busyFlag = AtomicBoolean(false)

    /** The names the screens use for busyFlag and the requests below. */
    val mBusy: AtomicBoolean
        get() = busyFlag

    /**
     * getParam2, setParam2, sendCarrierCommand and downloadLog2 only delegate, so each behaves
     * exactly like its target, including whether it touches responseEvent.
     */
    fun getParam2(parameter: VegaParameter): Single<VegaParameter> = getParam(parameter)

    fun setParam2(parameter: VegaParameter): Single<Boolean> = setParam(parameter)

    fun sendCarrierCommand(mode: Byte, command: Byte, body: List<Byte>): Single<CarrierResponse> = sendCarrier(mode, command, body)

    fun downloadLog2(): Observable<String> = downloadLog()

    /**
     * The current service's event subjects; reading one creates the service.
     */
    val notifyEvent : PublishSubject<String> get() = getService().notifySubject
    val progressEvent : PublishSubject<Int> get() = getService().progressSubject
    val cancelEvent : PublishSubject<Any> get() = getService().cancelSubject

    // Creates the service on first use.
    private fun getService() : DeviceCommands {
        // Fast path that skips the lock once the service exists.
        if (service != null) {
            return service!!
        }
        // The null check is repeated under the lock so that two threads racing past the first
        // check still call getRemoteSource only once.
        synchronized(serviceLock) {
            if (service == null) {
                service = serviceFactory.getRemoteSource()
            }
        }
        return service!!
    }

    /** Wireless sensors the controller listed at the last getSensors (the drawer menu reads it). */
    var sensorCount = 0
        private set

    /**
     * Stores the list size in sensorCount only on success; an error leaves the previous count in
     * place. This request does not toggle responseEvent.
     */
    fun getSensors(): Single<List<SensorSettings>> {
        return  getService().sensorSettingsList
            .doOnSuccess { sensorCount = it.size }
    }

    /**
     * Pattern shared by most readers below: false on subscribe; true from doOnDispose if the
     * caller disposes early, or from doAfterTerminate after success or error, so the flag goes
     * back to true on every exit path.
     */
    fun getGlonassCount(): Single<Int> {
        return getService().getCountGLONASS()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }
    fun getGpsCount(): Single<Int> {
        return getService().getCountGPS()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getRecordServerCount(): Single<Int> {
        return getService().getCountRecordServer()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    /**
     * Unlike the neighbouring readers, the imei and vin requests are returned as they are and
     * leave responseEvent untouched.
     */
    fun getDeviceIdentifier(): Single<String> {
        return getService().imei
    }

    fun getLongitude(): Single<Float> {
        return getService().getLongitude()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getLatitude(): Single<Float> {
        return getService().getLatitude()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }


    fun getDeviceTime() : Single<String> {
        return getService().getDeviceTime()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getCommunicationServer() : Single<String> {
        return getService().getCommunicationServer()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getVin() : Single<String> {
        return getService().vin
    }


    fun getOnboardVoltage() : Single<Float> {
        return getService().getOnboardVoltage()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getDeviceSn() : Single<String> {
        return getService().getDeviceSN()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getTemperatureXoyControlPanel() : Single<Float> {
        return getService().getTemperatureXOYcontrolPanel()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getFireSensor1() : Single<String> {
        return getService().getFireSensor_1()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }
    fun getFireSensor2() : Single<String> {
        return getService().getFireSensor_2()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getCo2() : Single<Float> {
        return getService().getCO2()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getHumidity() : Single<Float> {
        return getService().getHumidity()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getInternalBatteryVoltage() : Single<Float> {
        return getService().getInternalBatteryVoltage()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getFuelLevel(): Single<Float> {
        return getService().getFuelLevel()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getIgnition() : Single<String> {
        return getService().getIgnition()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }


    fun getSatelliteModemIridium() : Single<String> {
        return getService().getSatelliteModemIridium()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    /**
     * Returned as is, without the responseEvent toggling.
     */
    fun deletePhotos() : Single<Any> {
        return getService().clearPhotos()
    }


    fun getSatelliteUsageCount() : Single<Int> {
        return getService().getCountUsesSatellite()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }


    fun getConnectionCo2Humidity()  : Single<String> {
        return getService().getConnection_co2_humidity()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getConnectionXoy()  : Single<String> {
        return getService().getConnectionXOY()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }


    fun getLoraCommunicationState()  :  Single<String> {

        return getService().getLoraCommunicationState()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }



    /**
     * The reloadEvent subscription is made when this method is called, not when the Single is
     * subscribed; while it lives, each reloadEvent emission pushes a cancel into the current
     * service's cancelEvent. Disposal and termination both dispose it and restore responseEvent to
     * true.
     */
    fun getDeviceMacList() : Single<List<String>> {
        val disposable = reloadEvent.subscribe {
            cancelEvent.onNext(Any())
        }
        return getService().getDeviceMacList()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose {
                disposable.dispose()
                responseEvent.onNext(true)
            }
            .doAfterTerminate {
                disposable.dispose()
                responseEvent.onNext(true)
            }
    }

    /**
     * Same cancel wiring as getDeviceMacList, for a stream of log lines; here doAfterTerminate
     * runs when the Observable completes or errors.
     */
    fun downloadLog() : Observable<String> {
        val disposable = reloadEvent.subscribe {
            cancelEvent.onNext(Any())
        }
        return getService().downloadLog()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose {
                disposable.dispose()
                responseEvent.onNext(true)
            }
            .doAfterTerminate {
                disposable.dispose()
                responseEvent.onNext(true)
            }
    }

    /**
     * Reads a fixed composite parameter (id 3375, length 32) through getParam, so responseEvent
     * toggles as usual. countSensor is passed as toCompartment's compartmentCount, which sets the
     * regex range, and countCompartment becomes linkCount.
     */
    fun getCompartments(countSensor : Int, countCompartment : Int) : Single<LinkContainer> {


        return getParam(VegaParameter("3375", "32", "Composite", "Привязка датчиков к отсекам", "0", "compartment")).map {
            toCompartment(it, countSensor, countCompartment)
        }
    }

    /**
     * Synchronous: copies the input and its values into a Parameter, lets the service expand it
     * into cycle records, and maps each record back to a VegaParameter that carries the record's
     * bits and values but the input's viewType.
     */
    fun getParamsAll(parameter: VegaParameter): List<VegaParameter> {
        val value = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }
        return getService().buildCycleRecords(value).map { item ->
            VegaParameter(item.id, item.length, item.type, item.name, item.subId, parameter.viewType).apply {
                bits = item.getBits()
                values.putAll(item.values)
            }
        }
    }



    /**
     * Same conversion as getParamsAll, with the records coming from buildStatusRecords.
     */
    fun getParamsList(parameter: VegaParameter): List<VegaParameter> {
        val value = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }
        return getService().buildStatusRecords(value).map { item ->
            VegaParameter(item.id, item.length, item.type, item.name, item.subId, parameter.viewType).apply {
                bits = item.getBits()
                values.putAll(item.values)
            }
        }
    }

    fun loadPhoto(): Single<ByteArray> {
        return getService().downloadPhoto()
    }


    /**
     * Same conversion as getParamsAll, with the records coming from buildSystemParameters.
     */
    fun getParamsByType(parameter: VegaParameter): List<VegaParameter> {
        val value = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }
        return getService().buildSystemParameters(value).map { item ->
            VegaParameter(item.id, item.length, item.type, item.name, item.subId, parameter.viewType).apply {
                bits = item.getBits()
                values.putAll(item.values)
            }
        }
    }


    /**
     * Same conversion as getParamsAll, with the records coming from buildSettingsList.
     */
    fun getParams(parameter: VegaParameter): List<VegaParameter> {
        val value = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }

        return getService().buildSettingsList(value).map { item ->
            VegaParameter(item.id, item.length, item.type, item.name, item.subId, parameter.viewType).apply {
                bits = item.getBits()
                values.putAll(item.values)
            }
        }
    }


    /**
     * The reply is mapped back with the caller's viewType and the reply's values; unlike the list
     * builders, this does not copy bits onto the result.
     */
    fun getParam(parameter: VegaParameter): Single<VegaParameter> {
        val p = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }

        return getService().getParam(p)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }.map { source ->
                VegaParameter(source.id, source.length, source.type, source.name, source.subId, parameter.viewType).apply {
                    values.putAll(source.values)
                }
            }
    }


    /**
     * Sends the converted parameter with its values; the Boolean comes from the service unchanged.
     */
    fun setParam(parameter: VegaParameter) : Single<Boolean> {
        val p = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
        }
        return getService().setParam(p)
                .doOnSubscribe { responseEvent.onNext(false) }
                .doOnDispose { responseEvent.onNext(true) }
                .doAfterTerminate { responseEvent.onNext(true) }
    }

    /**
     * Synchronous counterpart of getCompartments: only id, length, type, name, subId and viewType
     * go into the Parameter, none of the input's values, before encodeParameter runs and its
     * result passes to toCompartment.
     */
    fun getCompartment(parameter: VegaParameter, compartmentCount : Int, maxLinkCount : Int) : LinkContainer {
        val value = Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType)
        return value.let {
            toCompartment(getService().encodeParameter(it), compartmentCount, maxLinkCount)
        }
    }

    /**
     * num selects the sensor and goes to the service unchanged; the per-sensor readers below share
     * this form and the responseEvent toggling.
     */
    fun getSensorAlarms(num : Int): Single<LinkedHashMap<String, String>> {
        return  getService().getSensorAlarms(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorSettings(num : Int): Single<LinkedHashMap<String, String>> {
        return  getService().getSensorSettings(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorTemperature(num : Int): Single<Float> {
        return  getService().getSensorTemperature(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorChargingLevel(num : Int): Single<Int> {
        return  getService().getSensorChargingLevel(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorSignalStrength(num : Int): Single<Int> {
        return  getService().getSensorSigntalStrength(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorHumidity(num : Int): Single<Float> {
        return  getService().getSensorHumidity(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun addSensorTemperatureMode(): Single<Boolean> {
        return  getService().addSensorTemperatureMode()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun clearAlarms() : Single<Boolean> {
        return getService().clearAlarms()
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorVersion(num: Int) : Single<String> {
        return getService().getSensorVersion(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    fun getSensorLastRequestTime(num: Int) : Single<Int> {
        return getService().getSensorLastRequestTime(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    /**
     * getReport, getReportCount and getReportInfo pass their arguments straight through and leave
     * responseEvent untouched.
     */
    fun getReport(reportName: String, sensorNumber: Int): Observable<Report> {
        return getService().requestReport(reportName, sensorNumber)
    }

    fun getReportCount(reportName: String, firstTime: DateTime, lastTime: DateTime): Single<Int> {
        return getService().requestReportCount(reportName, firstTime, lastTime)
    }

    fun getReportInfo(reportName: String): Observable<ReportSensors> {
        return getService().requestSensorReport(reportName)
    }

    fun getMacAddress(num: Int): Single<String> {
        return getService().getMacAddress(num)
            .doOnSubscribe { responseEvent.onNext(false) }
            .doOnDispose { responseEvent.onNext(true) }
            .doAfterTerminate { responseEvent.onNext(true) }
    }

    /**
     * Raw carrier command: both bytes and the body go to the service unchanged, with no
     * responseEvent toggling.
     */
    fun sendCarrier(firstByte : Byte, secondByte : Byte, carrierBody : List<Byte>): Single<CarrierResponse> {
        return getService().sendCarrier(firstByte, secondByte, carrierBody)
    }

    /**
     * command may be null; handling of null is left to getParameterByte.
     */
    fun parseByte(command : String?) : Byte {
        return getService().getParameterByte(command)
    }

    fun capturePhoto(): Completable {
        return getService().requestPhoto()
    }

    /**
     * Reads the factory's mode directly, so calling it does not create the service.
     */
    fun getSourceType(): Int {
        return serviceFactory.mode
    }

    /**
     * Copies the parameter into a LinkContainer, then keeps as links only the value entries whose
     * whole key matches the pattern, in the map's iteration order.
     */
    private fun toCompartment(it: VegaParameter, compartmentCount: Int, maxLinkCount: Int) : LinkContainer {
        val container = LinkContainer(it.id, it.length, it.type, it.name, it.subId)
            .apply {
                values.putAll(it.values)
                linkCount = maxLinkCount
                viewType = it.viewType
            }
        // Example: compartmentCount 3 gives "compartment[1-4] mac_adress_ids [1-3]", which matches
        // "compartment2 mac_adress_ids 3" but not the same key ending in 4. A character class
        // spans single digits only, so 10 needs the alternation "([1-9]|10)". A count of 0 gives
        // the range [1-0], which Regex rejects with an exception. The compartment digit stays
        // limited to 1 to 4 whatever the counts are.
        val regex = "compartment[1-4] mac_adress_ids ${if (compartmentCount == 10) "([1-9]|10)" else "[1-$compartmentCount]"}"
        val matcher = Regex(regex)
        for (entry in it.values.entries) {
            // matches requires the whole key to fit, so a key with extra text after the number is
            // skipped.
            if (matcher.matches(entry.key)) {
                container.links.add(LinkContainer.Link(entry.key, entry.value))
            }
        }
        return container
    }

    /**
     * Overload for the service's Parameter: wraps it in a VegaParameter, copies its values onto
     * that explicitly, and reuses the VegaParameter path.
     */
    private fun toCompartment(it: Parameter, compartmentCount: Int, maxLinkCount: Int) : LinkContainer {
        return  toCompartment(VegaParameter(it).apply { values.putAll(it.values) }, compartmentCount, maxLinkCount)
    }

    /**
     * Disposes the current service's resources, then clears the reference under the lock, then
     * releases the factory. Any later call that reaches getService, including a read of
     * notifyEvent, progressEvent or cancelEvent, builds a new service. Subscriptions made on the
     * old service's subjects are not carried over to the new one.
     */
    fun resetService() {
        service?.disposeAll()
        synchronized(serviceLock) {
            service = null
        }
        serviceFactory.release()
    }
}
