package app.sensor

import app.device.data.Frame
import app.device.data.Report
import app.device.data.ReportSensors
import app.device.data.SensorSettings
import app.device.data.SensorStatus
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import ru.altetro.pelbezo.core.ConnectionFailedException
import ru.altetro.pelbezo.core.UnsupportedParameterException
import ru.altetro.pelbezo.core.VegaException
import ru.altetro.pelbezo.core.WrongArgumentException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToLong

/**
 * The controller's command set, over a transport given by the subclass ([sendRequest]: one
 * request frame out, one answer frame back). Frames are those of [Frame]; numbers are
 * little-endian. Every answer payload starts with a status byte ([STATUS_OK] …) and the data follow.
 *
 * Commands (type byte, request payload → answer data):
 * - [PING]: empty → IMEI (16 bytes ASCII, zero-padded) + challenge (8 bytes).
 * - [CONNECT]: access mode (1 byte) + the challenge enciphered by [XteaCipher] with its default key
 *   → nothing; status [STATUS_REFUSED] when the cipher text is wrong.
 * - [AUTHENTICATE]: the password (PIN, ASCII) enciphered by [XteaCipher] → nothing; [STATUS_REFUSED]
 *   when the password is wrong.
 * - [GET_PARAM]: parameter header → value. [SET_PARAM]: header + value → nothing.
 *   Header: tag (u16), subId (u8), length (u8), value type ([ValueType] ordinal), row kind
 *   ([ParameterCodes.codeOf] of viewType). Value, by type: String* — `length` bytes, zero-padded;
 *   Integer/Byte/Short/Flags/Ext — `length` bytes unsigned, Signed_int signed; Float — IEEE 754;
 *   Float_100 — signed integer of value × 100; Time — u32 seconds since 1970;
 *   Composite — `key=value` lines (UTF-8, '\n'), except the compartment links (kind 13: `length`
 *   bytes of bits named by [DeviceCatalog], most significant first) and the CAN sensors
 *   (kinds 30, 33: the record of [CanFrameEncoder] / [CanPayloadDecoder]).
 *   Status [STATUS_UNSUPPORTED] for an unknown tag, [STATUS_WRONG_ARGUMENT] for a rejected value.
 * - [CLEAR_ALARMS], [ADD_SENSOR_TEMPERATURE_MODE]: empty → nothing.
 * - [CARRIER]: mode + command + body → command (u8), mode (u8), time (u32), setpoint status (u8).
 * - [READ_LOG], [READ_PHOTO]: offset (u32) → total size (u32) + up to [CHUNK] bytes from offset.
 *   The log is text lines ('\n'); the photo file is a 4-byte header (the picture's size, u32) and
 *   the picture (JPEG).
 * - [TAKE_PHOTO], [CLEAR_PHOTOS]: empty → nothing.
 * - [REPORT_COUNT]: report name (16 bytes ASCII) + from, to (u32 seconds) → record count (u32).
 * - [READ_REPORT]: name + record index (u32) → time (u32), 10 temperatures (float),
 *   10 statuses (bit 0 chain unclosed, 1 chain used, 2 tear-off, 3 opening), 10 humidities (u8).
 * - [READ_SENSOR_REPORT]: name + record index (u32) → time (u32), sensor (u8), old and new LoRa id
 *   (16 bytes ASCII each); status [STATUS_END] after the last record.
 * Status reads are parameter reads of the tags in [RegisterTable].
 */
abstract class DeviceCommands {

    companion object {
        const val PING: Byte = 0x20
        const val CONNECT: Byte = 0x21
        const val AUTHENTICATE: Byte = 0x22
        const val GET_PARAM: Byte = 0x30
        const val SET_PARAM: Byte = 0x31
        const val CLEAR_ALARMS: Byte = 0x32
        const val ADD_SENSOR_TEMPERATURE_MODE: Byte = 0x33
        const val CARRIER: Byte = 0x34
        const val READ_LOG: Byte = 0x40
        const val TAKE_PHOTO: Byte = 0x41
        const val READ_PHOTO: Byte = 0x42
        const val CLEAR_PHOTOS: Byte = 0x43
        const val REPORT_COUNT: Byte = 0x50
        const val READ_REPORT: Byte = 0x51
        const val READ_SENSOR_REPORT: Byte = 0x52

        const val STATUS_OK: Byte = 0
        const val STATUS_REFUSED: Byte = 1
        const val STATUS_UNSUPPORTED: Byte = 2
        const val STATUS_WRONG_ARGUMENT: Byte = 3
        const val STATUS_END: Byte = 4

        const val CHUNK = 512
        const val SENSOR_COUNT = 10
        const val TIME_FORMAT = "dd.MM.yyyy HH:mm:ss '(UTC'ZZZZZ')'"
    }

    val metaLength = 7

    /** True while a request waits for its answer. */
    val busySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Messages for the user. */
    val notifySubject: PublishSubject<String> = PublishSubject.create()

    /** Download progress, percent. */
    val progressSubject: PublishSubject<Int> = PublishSubject.create()

    /** Any emission cancels a running download. */
    val cancelSubject: PublishSubject<Any> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    abstract fun sendRequest(commandType: Byte, commandMessage: List<Byte>): Single<Frame>

    /** Payload of the answer to a relay ping. */
    fun buildHeader(): List<Byte> = ByteArray(16).toList() + 0xFE.toByte() + ByteArray(4).toList()

    open fun disconnect() {
        disposeAll()
    }

    fun disposeAll() {
        disposables.clear()
    }

    // ---- session

    fun ping(): Single<Frame> = request(PING, emptyList())

    fun parseImei(frame: Frame): String = text(frame.getActualMessage().drop(1).take(16))

    /** Enciphers the challenge of the ping answer. */
    fun encryptPassword(frame: Frame): Single<List<Byte>> =
        Single.fromCallable { XteaCipher(XteaCipher.defaultKey).encrypt(frame.getActualMessage().drop(17).take(8).toByteArray()).toList() }

    fun connect(password: List<Byte>, mode: Int): Completable =
        request(CONNECT, listOf(mode.toByte()) + password).map { checkAccess(it) }.ignoreElement()

    fun authenticate(password: String): Single<Boolean> =
        request(AUTHENTICATE, XteaCipher(XteaCipher.defaultKey).encrypt(password.toByteArray()).toList()).map { checkAccess(it) }

    fun requestParameter(parameter: Parameter): Single<Parameter> = getParam(parameter)

    // ---- parameters

    fun getParam(parameter: Parameter): Single<Parameter> =
        request(GET_PARAM, header(parameter)).map { frame ->
            val data = checkStatus(frame)
            Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
                values.putAll(parameter.values)
                decodeValue(this, data)
            }
        }

    fun setParam(parameter: Parameter): Single<Boolean> =
        request(SET_PARAM, header(parameter) + encodeValue(parameter)).map { checkStatus(it); true }

    /** A parameter with every field of its kind, for a compartment-link template. */
    fun encodeParameter(parameter: Parameter): Parameter =
        Parameter(parameter.id, parameter.length, parameter.type, parameter.name, parameter.subId, parameter.viewType).apply {
            values.putAll(parameter.values)
            if (kindOf(parameter) == 13) DeviceCatalog.compartments.flatMap { it.allSignals }.forEach { values.putIfAbsent(it, "0") }
        }

    /** One row per field of a composite: name and bits are the field's key. */
    fun buildSettingsList(parameter: Parameter): List<Parameter> = fields(parameter)

    fun buildCycleRecords(parameter: Parameter): List<Parameter> = fields(parameter)

    fun buildStatusRecords(parameter: Parameter): List<Parameter> = fields(parameter)

    fun buildSystemParameters(parameter: Parameter): List<Parameter> = fields(parameter)

    /** A number given as text as one byte; -1 when there is none. */
    fun getParameterByte(value: String?): Byte = value?.toIntOrNull()?.toByte() ?: -1

    fun clearAlarms(): Single<Boolean> = request(CLEAR_ALARMS, emptyList()).map { checkStatus(it); true }

    fun addSensorTemperatureMode(): Single<Boolean> =
        request(ADD_SENSOR_TEMPERATURE_MODE, emptyList()).map { checkStatus(it); true }

    fun sendCarrier(mode: Byte, command: Byte, body: List<Byte>): Single<CarrierResponse> =
        request(CARRIER, listOf(mode, command) + body).map { frame ->
            val data = checkStatus(frame)
            CarrierResponse(data[0].toUByte(), data[1]).apply {
                params["time_utc"] = formatTime(number(data, 2, 4))
                params["status_setpoint1"] = data[6].toUByte().toString()
            }
        }

    // ---- status reads

    val imei: Single<String> get() = read(RegisterTable.imeiParam)
    val vin: Single<String> get() = read(RegisterTable.vinParam)

    /** Use of each wireless sensor's channels, from its LoRa settings (tag 3380, subId = sensor). */
    val sensorSettingsList: Single<List<SensorSettings>>
        get() = Observable.range(0, SENSOR_COUNT).concatMapSingle { n -> getSensorSettings(n) }
            .map { SensorSettings(it["sensor_temperature"] == "1", it["sensor_open"] == "1", it["sensor_humidity"] == "1") }
            .toList()

    fun getCountGPS(): Single<Int> = read(RegisterTable.gpsCountParam).map { it.toInt() }
    fun getCountGLONASS(): Single<Int> = read(RegisterTable.glonassCountParam).map { it.toInt() }
    fun getCountUsesSatellite(): Single<Int> = read(RegisterTable.satellitesUsedParam).map { it.toInt() }
    fun getCountRecordServer(): Single<Int> = read(RegisterTable.recordServerCountParam).map { it.toInt() }
    fun getLatitude(): Single<Float> = read(RegisterTable.latitudeParam).map { it.toFloat() }
    fun getLongitude(): Single<Float> = read(RegisterTable.longitudeParam).map { it.toFloat() }
    fun getOnboardVoltage(): Single<Float> = read(RegisterTable.onboardVoltageParam).map { it.toFloat() }
    fun getInternalBatteryVoltage(): Single<Float> = read(RegisterTable.internalBatteryVoltageParam).map { it.toFloat() }
    fun getHumidity(): Single<Float> = read(RegisterTable.humidityParam).map { it.toFloat() }
    fun getTemperatureXOYcontrolPanel(): Single<Float> = read(RegisterTable.xoyControlPanelTemperatureParam).map { it.toFloat() }
    fun getCO2(): Single<Float> = read(RegisterTable.co2Param).map { it.toFloat() }
    fun getFuelLevel(): Single<Float> = read(RegisterTable.fuelLevelParam).map { it.toFloat() }
    fun getDeviceTime(): Single<String> = read(RegisterTable.deviceTimeParam)
    fun getDeviceSN(): Single<String> = read(RegisterTable.serialNumberParam)
    fun getIgnition(): Single<String> = read(RegisterTable.ignitionParam)
    fun getCommunicationServer(): Single<String> = read(RegisterTable.communicationServerParam)
    fun getLoraCommunicationState(): Single<String> = read(RegisterTable.loraCommunicationStateParam)
    fun getSatelliteModemIridium(): Single<String> = read(RegisterTable.iridiumModemParam)
    fun getConnectionXOY(): Single<String> = read(RegisterTable.xoyConnectionParam)
    fun getConnection_co2_humidity(): Single<String> = read(RegisterTable.co2HumidityConnectionParam)
    fun getFireSensor_1(): Single<String> = read(RegisterTable.fireSensor1Param)
    fun getFireSensor_2(): Single<String> = read(RegisterTable.fireSensor2Param)

    /** The ten sensor slots' MAC addresses; a cancel ends the list early. */
    fun getDeviceMacList(): Single<List<String>> =
        Observable.range(0, SENSOR_COUNT).concatMapSingle { getMacAddress(it) }.takeUntil(cancelSubject).toList()

    // ---- per wireless sensor (n = slot, from 0)

    fun getSensorTemperature(n: Int): Single<Float> = read(RegisterTable.createSensorTemperatureParam(n)).map { it.toFloat() }
    fun getSensorAlarms(n: Int): Single<LinkedHashMap<String, String>> = getParam(RegisterTable.createSensorAlarmsParam(n)).map { it.values }
    fun getSensorLastRequestTime(n: Int): Single<Int> = read(RegisterTable.createSensorLastRequestTimeParam(n)).map { it.toInt() }
    fun getSensorChargingLevel(n: Int): Single<Int> = read(RegisterTable.createSensorChargingLevelParam(n)).map { it.toInt() }
    fun getSensorSigntalStrength(n: Int): Single<Int> = read(RegisterTable.createSensorSignalStrengthParam(n)).map { it.toInt() }
    fun getSensorVersion(n: Int): Single<String> = read(RegisterTable.createSensorVersionParam(n))
    fun getSensorHumidity(n: Int): Single<Float> = read(RegisterTable.createSensorHumidityParam(n)).map { it.toFloat() }
    fun getSensorSettings(n: Int): Single<LinkedHashMap<String, String>> =
        getParam(Parameter(RegisterTable.sensorSettingsParam.id, "1", "Composite", subId = n.toString())).map { it.values }
    fun getMacAddress(n: Int): Single<String> =
        getParam(Parameter(RegisterTable.wirelessSettingsParam.id, "10", "Composite", subId = n.toString())).map { it.values["wireless_mac"] ?: "" }

    // ---- log, photo, reports

    /** The device log, line by line (each with its '\n'); a cancel stops the download. */
    fun downloadLog(): Observable<String> {
        var rest = ""
        return download(READ_LOG).concatMapIterable { chunk ->
            val lines = (rest + String(chunk.toByteArray())).split('\n')
            rest = lines.last()
            lines.dropLast(1).map { it + "\n" }
        }.concatWith(Observable.defer { if (rest.isEmpty()) Observable.empty() else Observable.just(rest + "\n") })
    }

    fun requestPhoto(): Completable = request(TAKE_PHOTO, emptyList()).map { checkStatus(it) }.ignoreElement()

    fun downloadPhoto(): Single<ByteArray> =
        download(READ_PHOTO).reduce(ArrayList<Byte>()) { all, chunk -> all.apply { addAll(chunk) } }.map { it.toByteArray() }

    fun clearPhotos(): Single<Any> = request(CLEAR_PHOTOS, emptyList()).map { checkStatus(it) }

    fun requestReportCount(name: String, first: DateTime, last: DateTime): Single<Int> =
        request(REPORT_COUNT, reportName(name) + u32(first.millis / 1000) + u32(last.millis / 1000))
            .map { number(checkStatus(it), 0, 4).toInt() }

    /** Records 0 until [count] of the report; progress in percent. */
    fun requestReport(name: String, count: Int): Observable<Report> =
        Observable.range(0, count).concatMapSingle { index ->
            request(READ_REPORT, reportName(name) + u32(index.toLong())).map { frame ->
                val data = checkStatus(frame)
                Report(
                    DateTime(number(data, 0, 4) * 1000),
                    (0 until SENSOR_COUNT).map { Float.fromBits(number(data, 4 + 4 * it, 4).toInt()) },
                    (0 until SENSOR_COUNT).map { bit ->
                        val flags = data[44 + bit].toInt()
                        SensorStatus(flags and 1 != 0, flags and 2 != 0, flags and 4 != 0, flags and 8 != 0)
                    },
                    (0 until SENSOR_COUNT).map { data[54 + it].toInt() and 0xFF }
                )
            }.doOnSuccess { progressSubject.onNext((index + 1) * 100 / count) }
        }

    /** The LoRa id changes, until the device reports the end. */
    fun requestSensorReport(name: String): Observable<ReportSensors> {
        var index = 0L
        return Single.defer { request(READ_SENSOR_REPORT, reportName(name) + u32(index++)) }.repeat().toObservable()
            .takeWhile { it.getActualMessage().firstOrNull() != STATUS_END }
            .map { frame ->
                val data = checkStatus(frame)
                ReportSensors(DateTime(number(data, 0, 4) * 1000), data[4], text(data.subList(5, 21)), text(data.subList(21, 37)))
            }
    }

    // ---- frames

    /** Sends when subscribed, so requests built ahead wait their turn. */
    private fun request(type: Byte, payload: List<Byte>): Single<Frame> = Single.defer { sendRequest(type, payload) }

    /** Reads a file chunk by chunk with the offset request [type]; progress in percent. */
    private fun download(type: Byte): Observable<List<Byte>> {
        var offset = 0L
        var total = 0L
        return Single.defer { request(type, u32(offset)) }.repeat().toObservable()
            .map { checkStatus(it) }
            .takeUntil(cancelSubject)
            .map { data ->
                total = number(data, 0, 4)
                offset += data.size - 4
                progressSubject.onNext(if (total == 0L) 100 else (offset * 100 / total).toInt())
                data.drop(4)
            }
            .takeUntil { offset >= total }
    }

    private fun checkStatus(frame: Frame): List<Byte> {
        val payload = frame.getActualMessage()
        return when (payload.firstOrNull()) {
            STATUS_OK -> payload.drop(1)
            STATUS_UNSUPPORTED -> throw UnsupportedParameterException()
            STATUS_WRONG_ARGUMENT -> throw WrongArgumentException()
            else -> throw VegaException("Command refused")
        }
    }

    private fun checkAccess(frame: Frame): Boolean {
        if (frame.getActualMessage().firstOrNull() != STATUS_OK) throw ConnectionFailedException()
        return true
    }

    private fun read(parameter: Parameter): Single<String> = getParam(parameter).map { it.getValue() }

    private fun fields(parameter: Parameter): List<Parameter> = parameter.values.map { (key, value) ->
        Parameter(parameter.id, parameter.length, parameter.type, key, parameter.subId, parameter.viewType).apply {
            setBits(key)
            values["default"] = value
        }
    }

    private fun kindOf(parameter: Parameter) = ParameterCodes.codeOf(parameter.viewType)

    private fun valueType(parameter: Parameter) = ValueType.valueOf(parameter.type.uppercase(Locale.ROOT))

    private fun header(parameter: Parameter): List<Byte> =
        littleEndian(parameter.id.toLong(), 2) + parameter.subId.toByte() + parameter.length.toByte() +
                valueType(parameter).ordinal.toByte() + kindOf(parameter).toByte()

    @OptIn(ExperimentalUnsignedTypes::class)
    private fun encodeValue(parameter: Parameter): List<Byte> {
        val length = parameter.length.toInt()
        val value = parameter.getValue()
        return when (valueType(parameter)) {
            ValueType.STRING, ValueType.STRING_0, ValueType.STRING_ASCII -> value.toByteArray().copyOf(length).toList()
            ValueType.FLOAT -> u32(value.toFloat().toRawBits().toLong())
            ValueType.FLOAT_100 -> littleEndian((value.replace(",", ".").toDouble() * 100).roundToLong(), length)
            ValueType.TIME -> u32(SimpleDateFormat(TIME_FORMAT, Locale.ROOT).parse(value)!!.time / 1000)
            ValueType.COMPOSITE -> when (kindOf(parameter)) {
                13 -> DeviceCatalog.compartments.flatMap { it.allSignals }.chunked(8).take(length).map { bits ->
                    bits.foldIndexed(0) { i, acc, key -> if (parameter.values[key] == "1") acc or (0x80 ushr i) else acc }.toByte()
                }
                30, 33 -> arrayListOf<UByte>().also { CanFrameEncoder.encodeParameters(it, parameter) }.toUByteArray().toList().map { it.toByte() }
                else -> parameter.values.entries.joinToString("\n") { "${it.key}=${it.value}" }.toByteArray().toList()
            }
            else -> littleEndian(value.ifEmpty { "0" }.toLong(), length)
        }
    }

    @OptIn(ExperimentalUnsignedTypes::class)
    private fun decodeValue(parameter: Parameter, data: List<Byte>) {
        val type = valueType(parameter)
        if (type == ValueType.COMPOSITE || type == ValueType.FLAGS) {
            when (kindOf(parameter)) {
                13 -> DeviceCatalog.compartments.flatMap { it.allSignals }.forEachIndexed { i, key ->
                    if (i / 8 < data.size) parameter.values[key] = byteToBits(data[i / 8])[i % 8].toString()
                }
                30, 33 -> CanPayloadDecoder.decodePayload(data.toByteArray().toUByteArray(), parameter, data.toByteArray())
                else -> String(data.toByteArray()).split('\n').filter { it.contains('=') }
                    .forEach { parameter.values[it.substringBefore('=')] = it.substringAfter('=') }
            }
            return
        }
        parameter.setValue(
            when (type) {
                ValueType.STRING, ValueType.STRING_0, ValueType.STRING_ASCII -> text(data)
                ValueType.FLOAT -> Float.fromBits(number(data, 0, 4).toInt()).toString()
                ValueType.FLOAT_100 -> (signed(data) / 100.0).toString()
                ValueType.SIGNED_INT -> signed(data).toString()
                ValueType.TIME -> formatTime(number(data, 0, 4))
                else -> number(data, 0, data.size).toString()
            }
        )
    }

    private fun formatTime(seconds: Long): String = SimpleDateFormat(TIME_FORMAT, Locale.ROOT).format(seconds * 1000)

    private fun text(bytes: List<Byte>): String = String(bytes.takeWhile { it != 0.toByte() }.toByteArray())

    private fun number(data: List<Byte>, from: Int, size: Int): Long =
        (0 until size).fold(0L) { acc, i -> acc or ((data[from + i].toLong() and 0xFF) shl (8 * i)) }

    private fun signed(data: List<Byte>): Long =
        ByteBuffer.wrap(data.toByteArray().copyOf(8)).order(ByteOrder.LITTLE_ENDIAN).long.let {
            if (data.isEmpty() || data.size >= 8) it else it shl (64 - 8 * data.size) shr (64 - 8 * data.size)
        }

    private fun reportName(name: String): List<Byte> = name.toByteArray().copyOf(16).toList()

    private fun u32(value: Long): List<Byte> = littleEndian(value, 4)

    private fun littleEndian(value: Long, size: Int): List<Byte> = (0 until size).map { (value shr (8 * it)).toByte() }
}
