/*
 * Connects to a Bluetooth printer through PrinterController and turns device records fetched from
 * PrinterRepository into a TermoReport that can be printed either as a timed table or as a
 * summary. fetchReport chains repository calls in a fixed sequence and keeps only the records
 * inside the requested window in the shared data list. It then hands those records to buildReport,
 * which computes per-slot statistics and calls buildIntervals to derive alarms. printDetailReport
 * reads that same data list, so its rows reflect the last completed fetchReport, while
 * printSummary prints only from the report it is given. connect and disconnect run on the io
 * scheduler and deliver results on the Android main thread, but the print methods call the
 * controller directly on the calling thread.
 */
package app.device

import android.bluetooth.BluetoothDevice
import app.device.data.Report
import app.device.data.SensorSettings
import app.device.data.SensorStatus
import app.util.DateFormatter
import app.resources.ResourceManager
import logging.Logger
import app.model.Alarm
import app.model.ReportLora
import app.model.Sensor
import app.model.SensorState
import app.model.Report as TermoReport
import printer.PrinterController
import app.pelbezo.repo.PrinterRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import ru.altetro.thermofleet.R

/**
 * Handles Bluetooth printer connection and print operations for termo reports.
 *
 * - Connect / disconnect printer
 * - Print detail report and summary report
 * - Build Report and Alarm objects from raw sensor data
 */
class TermoReportPrinter(
        private val printerRepository: PrinterRepository,
        private val printerController: PrinterController,
        private val formatManager: DateFormatter,
        private val resourceManager: ResourceManager
) {

    /**
     * Holds the records kept by the last fetchReport, limited to its requested window. It is
     * cleared and refilled on each fetch, then read later by printDetailReport and by getData,
     * which returns this same list instance.
     */
    private var data: ArrayList<Report> = arrayListOf()

    // ---- Connection ----

    fun connect(bluetoothDevice: BluetoothDevice): Completable {
        // 5 s timeout, subscribed on the io scheduler, observed on the main thread
        return printerController.connectToDevice(bluetoothDevice)
                .timeout(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun disconnect(): Completable {
        // subscribed on the io scheduler, observed on the main thread
        return printerController.disconnect()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun isConnected(): Boolean = printerController.isConnected()

    fun isPrinterReady(): Boolean = printerController.isPrinterReady()

    fun getData(): ArrayList<Report> = data

    // ---- Report building ----

    fun fetchReport(firstTime: DateTime, lastTime: DateTime, imei: String?): Single<TermoReport> {
        // Successive flatMap steps write these locals and the final map reads them. The chain's
        // strict order is what ensures they are all set before buildReport runs.
        var serialNumber = ""
        var deviceMacList = listOf<String>()
        var period = 0
        var settingsList = listOf<SensorSettings>()
        var vin = ""

        // A supplied imei skips the repository lookup of the device serial number.
        val sn = if (imei != null) Single.just(imei) else printerRepository.getDeviceSN()
        // flatMap steps collect the device settings, the final map builds the report
        return sn
                .flatMap {
                    // Only the last five characters are kept, so "1234567890" gives "67890". A
                    // value of five characters or fewer becomes an empty serial.
                    serialNumber = if (it.length > 5) it.substring(it.length - 5) else ""
                    printerRepository.getDeviceMac()
                }
                .flatMap {
                    deviceMacList = it
                    printerRepository.getSensorSettings()
                }
                .flatMap {
                    settingsList = it
                    printerRepository.getPheriod()
                }
                .flatMap {
                    period = it.toInt()
                    printerRepository.getVIN()
                }
                .flatMap {
                    vin = it
                    val requestStartDate = firstTime
                    // The request extends two minutes past lastTime. The map step below filters
                    // the result back to the window from firstTime to lastTime.
                    val requestEndDate = lastTime.plusMinutes(2)
                    printerRepository.createReport(requestStartDate, requestEndDate)
                }
                .map { reportList ->
                    data.clear()
                    for (r in reportList) {
                        // Both bounds are inclusive, so records stamped exactly at firstTime or
                        // lastTime are kept.
                        if (firstTime <= r.dateTime && r.dateTime <= lastTime) {
                            data.add(r)
                        }
                    }
                    // The field list itself is passed, so the built report and any later detail
                    // printing see the same records.
                    buildReport(firstTime, lastTime, serialNumber, deviceMacList, settingsList, vin, period, data)
                }
    }

    /**
     * Passes straight through to the repository with no scheduler changes, unlike connect and
     * disconnect.
     */
    fun fetchHistory(firstTime: DateTime, lastTime: DateTime): Single<ReportLora> {
        return printerRepository.getHistoryLoRa(firstTime, lastTime)
    }

    // ---- Print operations ----

    fun printDetailReport(report: TermoReport, timeInterval: Int) {
        // count is the number of sensors in the report. It sets both the number of header columns
        // and how many readings each row prints.
        val count = report.sensors.size
        val nameReport = resourceManager.formatString(R.string.detail_report_title, timeInterval)
        Logger.log("Message for print = $nameReport")

        var message = resourceManager.getString(R.string.headerString) + "   "

        var startDate = report.startDateTime
        var endDate = report.endDateTime
        val datesList = arrayListOf<DateTime>()
        val resultData = arrayListOf<String>()

        // Moves start forward to the next minute-of-hour divisible by timeInterval, always by at
        // least one minute. With interval 5, 10:07 becomes 10:10 and 10:10 becomes 10:15.
        // timeInterval must be non-zero, or the modulo throws.
        while (true) {
            startDate = startDate.plusMinutes(1)
            Logger.log("date = ${startDate.hourOfDay().get()}  ${startDate.minuteOfHour().get()})")
            if (startDate.minuteOfHour().get() % timeInterval == 0) break
        }

        // Moves end back the same way, so 10:53 becomes 10:50 and 10:50 becomes 10:45. This keeps
        // the grid points strictly inside the report range.
        while (true) {
            endDate = endDate.minusMinutes(1)
            if (endDate.minuteOfHour().get() % timeInterval == 0) break
        }

        Logger.log("startDate original = ${report.startDateTime}")
        Logger.log("startDate = $startDate")
        Logger.log("endDate original = ${report.endDateTime}")
        Logger.log("endDate = $endDate")

        // The table rows are the exact report start, the grid points from startDate to endDate in
        // timeInterval steps, and the exact report end unless it is already present. The list is
        // sorted before printing.
        datesList.add(report.startDateTime)
        while (startDate.millis <= endDate.millis) {
            Logger.log("Dates list = ${startDate.dayOfMonth().get()} ${startDate.hourOfDay().get()}:${startDate.minuteOfHour().get()}")
            datesList.add(startDate)
            startDate = startDate.plusMinutes(timeInterval)
        }
        if (!datesList.contains(report.endDateTime)) {
            datesList.add(report.endDateTime)
        }

        // The header gets one T column per sensor, labelled with the sensor's number rather than
        // its position.
        for (i in 0 until count) {
            message += "T${report.sensors[i].number}    "
        }

        Logger.log("Dates list size = ${datesList.size}")
        Logger.log("Message for print = $message")

        printerController.feed(1)
        printerController.writeText(nameReport)
        printerController.writeText(message)

        Logger.tag("TERMOPRINT").d(nameReport)
        Logger.tag("TERMOPRINT").d(message)

        for (elem in datesList) {
            Logger.log("date ---> ${elem.dayOfMonth().get()} ${elem.hourOfDay().get()}:${elem.minuteOfHour().get()}")
        }

        // Each row starts with a placeholder per sensor. It is rebuilt from a record that falls in
        // the same minute as the row time; seconds are ignored by the comparison.
        datesList.sorted().forEachIndexed { i, datesItem ->
            var str = " " + formatManager.formatDateTime(datesItem) + " "
            for (j in 1..count) str += "  --  "

            data.forEachIndexed { index, reportItem ->
                if (reportItem.dateTime.year().get() == datesItem.year().get() &&
                        reportItem.dateTime.monthOfYear().get() == datesItem.monthOfYear().get() &&
                        reportItem.dateTime.dayOfMonth().get() == datesItem.dayOfMonth().get() &&
                        reportItem.dateTime.hourOfDay().get() == datesItem.hourOfDay().get() &&
                        reportItem.dateTime.minuteOfHour().get() == datesItem.minuteOfHour().get()
                ) {
                    // A matching record with no temperature values leaves the placeholder row
                    // unchanged.
                    if (reportItem.termoSensors.isNotEmpty()) {
                        str = formatManager.formatDateTime(datesItem) + " "
                        reportItem.termoSensors.forEachIndexed { pos, termo ->
                            if (pos < count) {
                                // Padding aligns columns by sign and magnitude: 5.3 prints as "
                                // 5.3", 12.0 as " 12.0" and -3.2 as " -3.2". Values the code
                                // treats as sensor states print as " --". String.format uses the
                                // default locale, so the decimal separator may be a comma.
                                if (termo >= 0) str += " "
                                if (termo >= 0 && termo < 10) str += " "
                                if (termo > -10 && termo <= 0) str += " "
                                if (termo == 150.0f || termo == 151.0f || termo == 152.0f || termo == -151.0f) {
                                    str += " --"
                                } else {
                                    val formatted = String.format("%.1f", termo)
                                    str += formatted
                                }
                                str += " "
                            }
                        }
                    }
                }
                // On the final row, the last record's readings are printed whatever its time,
                // replacing any match or placeholder. With an empty data list this block never
                // runs.
                if (i == datesList.size - 1 && index == data.size - 1) {
                    str = formatManager.formatDateTime(datesItem) + " "
                    reportItem.termoSensors.forEachIndexed { pos, termo ->
                        if (pos < count) {
                            if (termo >= 0) str += " "
                            if (termo >= 0 && termo < 10) str += " "
                            if (termo > -10 && termo <= 0) str += " "
                            if (termo == 150.0f || termo == 151.0f || termo == 152.0f || termo == -151.0f) {
                                str += " --"
                            } else {
                                str += String.format("%.1f", termo)
                            }
                            str += " "
                        }
                    }
                }
            }
            resultData.add(str)
        }

        Logger.log("count resultdata = ${resultData.size}")
        // The loop variable shadows the data field, so here it iterates over the rows in
        // resultData.
        for (data in resultData) {
            printerController.writeText(data)
            Logger.tag("TERMOPRINT").d(data)
            Logger.log("message for printer: $data")
        }

        printerController.cutPaper()
        printerController.feed(1)
    }

    fun printSummary(report: TermoReport) {
        val str = DateTime.now().toString()
        // Takes the sixth to fourth characters from the end of Joda's ISO string, which for an
        // offset like +03:00 is "+03". DateTime.now() is called three times, so each call reads
        // the clock separately.
        val nowTime = str.substring(DateTime.now().toString().length - 6, DateTime.now().toString().length - 3)

        printerController.feed(2)
        printerController.cutPaper()
        printerController.feed(2)

        printerController.printHeader(report.serialNumber, report.vim, nowTime)
        printerController.feed(1)
        printerController.printDateRange(
                formatManager.formatDate(report.startDateTime),
                formatManager.formatDate(report.endDateTime)
        )
        printerController.feed(1)

        for (sensor in report.sensors) {
            val flagsText = StringBuilder()
            if (sensor.settings.isDoorSensorUse()) {
                val language = Locale.getDefault().language
                // The door flag uses a fixed abbreviation when the default locale language is
                // Russian and the resource string otherwise. The thermo flag below is appended the
                // same way for every locale.
                flagsText.append(if (language == "ru") "Дв " else resourceManager.getString(R.string.door_sensor))
            }
            if (sensor.settings.isThermoSensorUse()) {
                flagsText.append("\u0422 ")
            }
            // A positive humidity value marks the sensor as THF; anything else marks it as TF.
            val sensorType = if (sensor.humidity > 0) "THF" else "TF"
            printerController.printSensorHeader(sensor.number.toString(), sensor.mac, flagsText.toString(), sensorType)
            Logger.tag("TERMOPRINT").d("$sensorType №${sensor.number} ${sensor.mac} $flagsText")
        }

        printerController.feed(1)

        for (sensor in report.sensors) {
            for (alarm in sensor.alarms) {
                printerController.printAlarm(
                        sensor.number.toString(),
                        resourceManager.getString(alarm.alarmId.labelResId),
                        formatManager.formatTime(alarm.startDateTime),
                        formatManager.formatTime(alarm.endDateTime)
                )
            }
        }

        printerController.feed(1)

        for (sensor in report.sensors) {
            // If min and max still hold their initial 1000 and -1000, buildReport saw no valid
            // reading for this slot, so the line is skipped.
            if (sensor.minTermo != 1000.0f && sensor.maxTermo != -1000.0f) {
                // Rounds down to one decimal: 23.47 gives 23.4 and -1.25 gives -1.3, because floor
                // moves negative values away from zero.
                val average = kotlin.math.floor(sensor.averageTermo.toDouble() * 10.0) / 10.0
                printerController.printTermo(sensor.number.toString(), sensor.minTermo, sensor.maxTermo, average)
            }
        }

        printerController.feed(1)

        for (sensor in report.sensors) {
            // Humidity uses the same initial-value check and one-decimal floor as temperature.
            if (sensor.minHumidity != 1000 && sensor.maxHumidity != -1000) {
                val average = kotlin.math.floor(sensor.averageHumidity.toDouble() * 10.0) / 10.0
                printerController.printHumidity(sensor.number.toString(), sensor.minHumidity, sensor.maxHumidity, average)
            }
        }

        printerController.feed(1)
        // report.period is in milliseconds, as set by buildReport, and is printed as whole
        // minutes.
        printerController.printPeriod(TimeUnit.MILLISECONDS.toMinutes(report.period).toString())
        printerController.feed(1)
        printerController.cutPaper()
        printerController.feed(1)
    }

    // ---- Private helpers ----

    private fun buildReport(
            start: DateTime, end: DateTime, serialNumber: String, deviceMacList: List<String>,
            settingsList: List<SensorSettings>, vin: String, period: Int, data: ArrayList<Report>
    ): TermoReport {
        // Statistics are kept in ten fixed slots indexed by reading position. A record with more
        // than ten values in any list would index past them.
        var minTermo = FloatArray(10) { 1000f }
        var maxTermo = FloatArray(10) { -1000f }
        var averageTermo = FloatArray(10) { 0f }
        var averageTermoDivider = IntArray(10) { 0 }
        val termoList = ArrayList<ArrayList<Float>>(10)
        val humidityList = ArrayList<ArrayList<Int>>(10)

        for (i in 0 until 10) termoList.add(arrayListOf())
        for (i in 0 until 10) humidityList.add(arrayListOf())

        var averageHumidity = IntArray(10) { 0 }
        var minHumidity = IntArray(10) { 1000 }
        var maxHumidity = IntArray(10) { -1000 }
        // averageHumidityDivider accumulates the sum of valid humidity values and becomes their
        // mean after division. averageHumidity ends up holding the last valid reading per slot.
        var averageHumidityDivider = FloatArray(10) { 0f }
        var averageHumidityDividerInt = IntArray(10) { 0 }

        val timeList = arrayListOf<DateTime>()
        val sensorsList = ArrayList<ArrayList<SensorStatus>>(10)
        // period arrives in minutes and is stored in the report as milliseconds.
        val timeIntervalMillis = TimeUnit.MINUTES.toMillis(period.toLong())
        val timeMapHumidity = ArrayList<ArrayList<DateTime>>(10)
        val timeMapTermo = ArrayList<ArrayList<DateTime>>(10)

        for (i in 0 until 10) sensorsList.add(arrayListOf())
        for (i in 0 until 10) timeMapHumidity.add(arrayListOf())
        for (i in 0 until 10) timeMapTermo.add(arrayListOf())

        // A single time list, with one entry per record, serves as the time axis for every sensor.
        for (elem in data) timeList.add(elem.dateTime)

        for (elem in data) {
            elem.termoSensors.forEachIndexed { index, d ->
                if (d != 150.0f && d != -150.0f && d != 151.0f && d != 152.0f) {
                    if (minTermo[index] > d) minTermo[index] = d
                    if (maxTermo[index] < d) maxTermo[index] = d
                    averageTermo[index] += d
                    averageTermoDivider[index] += 1
                }
                termoList[index].add(d)
                timeMapTermo[index].add(elem.dateTime)
            }

            // Statuses are stored per slot in record order, so entry n of a slot lines up with
            // timeList[n] only when every record carries a status for that slot.
            elem.sensorsStatus.forEachIndexed { index, element -> sensorsList[index].add(element) }

            elem.humiditySensors.forEachIndexed { index, element ->
                val d = element.toInt()
                if (d != 150 && d != -150 && d != 151 && d != 152) {
                    averageHumidity[index] = d
                    if (minHumidity[index] > d) minHumidity[index] = d
                    if (maxHumidity[index] < d) maxHumidity[index] = d
                    averageHumidityDivider[index] += d.toFloat()
                    averageHumidityDividerInt[index] += 1
                }
                humidityList[index].add(d)
                timeMapHumidity[index].add(elem.dateTime)
            }
        }

        // A slot with no valid readings divides zero by zero and gets NaN as its average.
        for (i in 0 until 10) averageTermo[i] /= averageTermoDivider[i].toFloat()
        for (i in 0 until 10) averageHumidityDivider[i] /= averageHumidityDividerInt[i].toFloat()

        val sensors = arrayListOf<Sensor>()

        // deviceMacList and settingsList are indexed for all ten slots, so both need at least ten
        // entries. Slots whose MAC equals the literal compared here get no Sensor.
        for (i in 0 until termoList.size) {
            if (deviceMacList[i] != "00:00:00:00:00") {
                val alarmList = buildIntervals(
                        sensorsList[i], termoList[i], timeList, start, end,
                        TimeUnit.MILLISECONDS.toMinutes(timeIntervalMillis),
                        settingsList[i], humidityList[i], timeMapHumidity[i], timeMapTermo[i]
                )
                // Sensor numbers are one-based slot positions, so skipped slots leave gaps in the
                // numbering.
                sensors.add(Sensor(
                        i + 1, settingsList[i], timeList, deviceMacList[i],
                        minTermo[i], maxTermo[i], averageTermo[i],
                        termoList[i], alarmList,
                        averageHumidity[i], minHumidity[i], maxHumidity[i],
                        averageHumidityDivider[i],
                        timeMapHumidity[i], timeMapTermo[i],
                        humidityList[i]
                ))
            }
        }

        return TermoReport(serialNumber, vin, start, end, timeIntervalMillis, sensors)
    }

    private fun buildIntervals(
            sensors: ArrayList<SensorStatus>,
            termoSensors: ArrayList<Float>,
            timeList: ArrayList<DateTime>,
            start: DateTime,
            end: DateTime,
            timeInterval: Long,
            sensorSettings: SensorSettings,
            humidity: ArrayList<Int>,
            timeMapHumidity: ArrayList<DateTime>,
            timeMapTermo: ArrayList<DateTime>
    ): ArrayList<Alarm> {
        val alarmsList = arrayListOf<Alarm>()
        // a period without records has no alarms
        if (timeList.isEmpty()) return alarmsList
        val startTermo = timeList[0]
        // A gap of more than timeInterval plus two minutes counts as a power loss. With interval
        // 5, a first record at 10:08 after a 10:00 start gives 8 > 7 and a DEENERGIZED alarm from
        // 10:00 to 10:08.
        val startGapMinutes = TimeUnit.MILLISECONDS.toMinutes(startTermo.millis - start.millis)
        if (startGapMinutes > (timeInterval + 2)) {
            alarmsList.add(Alarm(SensorState.DEENERGIZED, start, timeList[0]))
        }

        for (i in timeList.indices) {
            val elem = timeList[i]
            if (i != timeList.size - 1) {
                // Consecutive records are compared with the same tolerance, and abs keeps the test
                // symmetric if records are out of order.
                val abs = TimeUnit.MILLISECONDS.toMinutes(kotlin.math.abs(timeList[i + 1].millis - elem.millis))
                if (abs > (timeInterval + 2)) {
                    alarmsList.add(Alarm(SensorState.DEENERGIZED, elem, timeList[i + 1]))
                }
            }
        }

        // The tail from the last record to end is checked with the same tolerance.
        if (TimeUnit.MILLISECONDS.toMinutes(end.millis - timeList.last().millis) > (timeInterval + 2)) {
            alarmsList.add(Alarm(SensorState.DEENERGIZED, timeList.last(), end))
        }

        // The starting state comes from the first reading, so a run that begins at index 0 keeps
        // countStartAlarm at 0.
        var currentAlarmState = when {
            termoSensors[0] == 150.0f -> SensorState.BREAKAGE
            termoSensors[0] == -150.0f -> SensorState.LOCKING
            termoSensors[0] == 151.0f -> SensorState.NO_CONNECTION
            termoSensors[0] == 152.0f && sensorSettings.isThermoSensorUse() -> SensorState.NOT_USE
            else -> null
        }
        var prevAlarmState = currentAlarmState
        var countStartAlarm = 0
        var countEndAlarm = 0

        // Groups consecutive readings that share a state. countEndAlarm equals the current index
        // before its increment, so countEndAlarm - 1 is the previous reading. For example, the
        // states none, BREAKAGE, BREAKAGE, none give one BREAKAGE alarm from timeMapTermo[1] to
        // timeMapTermo[2].
        for (index in termoSensors.indices) {
            val termo = termoSensors[index]
            currentAlarmState = when {
                termo == 150.0f -> SensorState.BREAKAGE
                termo == -150.0f -> SensorState.LOCKING
                termo == 151.0f -> SensorState.NO_CONNECTION
                termo == 152.0f && sensorSettings.isThermoSensorUse() -> SensorState.NOT_USE
                else -> null
            }

            if (currentAlarmState != null) {
                if (prevAlarmState != null) {
                    if (currentAlarmState == prevAlarmState) {
                        if (index == termoSensors.size - 1) {
                            alarmsList.add(Alarm(prevAlarmState, timeMapTermo[countStartAlarm], timeMapTermo[countEndAlarm]))
                        }
                    } else {
                        // A change from one state to another closes the earlier run at the
                        // previous reading and starts the new run at this index.
                        alarmsList.add(Alarm(prevAlarmState, timeMapTermo[countStartAlarm], timeMapTermo[countEndAlarm - 1]))
                        prevAlarmState = currentAlarmState
                        countStartAlarm = index
                    }
                } else {
                    prevAlarmState = currentAlarmState
                    countStartAlarm = index
                }
            } else {
                if (prevAlarmState != null) {
                    alarmsList.add(Alarm(prevAlarmState, timeMapTermo[countStartAlarm], timeMapTermo[countEndAlarm - 1]))
                    prevAlarmState = currentAlarmState
                    countStartAlarm = index
                }
            }
            countEndAlarm += 1
        }

        // Positions 2 and 3 of each status list become TEAR_OFF and BODY_OPEN alarms. Each run of
        // true values yields one alarm from its first record to the record where the flag cleared,
        // or to the last record if it never cleared.
        for (i in 2..3) {
            var runStart: Int? = if (sensors[0].toList()[i]) 0 else null
            sensors.forEachIndexed { index, item ->
                if (item.toList()[i]) {
                    if (runStart == null) runStart = index
                } else {
                    if (runStart != null) {
                        val state = when (i) {
                            2 -> SensorState.TEAR_OFF
                            3 -> SensorState.BODY_OPEN
                            else -> SensorState.NO_CONNECTION
                        }
                        // Indexes timeList by status position, which assumes statuses line up
                        // one-to-one with records.
                        alarmsList.add(Alarm(state, timeList[runStart!!], timeList[index]))
                        runStart = null
                    }
                }
                if (index == sensors.size - 1 && runStart != null) {
                    val state = when (i) {
                        2 -> SensorState.TEAR_OFF
                        3 -> SensorState.BODY_OPEN
                        else -> SensorState.NO_CONNECTION
                    }
                    alarmsList.add(Alarm(state, timeList[runStart!!], timeList[index]))
                    runStart = null
                }
            }
        }

        // Chain alarms are derived only when every status reports chain use.
        var hasCables = true
        for (sensor in sensors) {
            if (!sensor.isChainUse()) {
                hasCables = false
            }
        }

        if (hasCables) {
            var count = 0
            var lastElement = sensors[0].isChainUnclosed()
            // Each change in isChainUnclosed closes the current run as OPEN if unclosed, CLOSE
            // otherwise, spanning from count to the change index. That index also starts the next
            // run, and the last status closes the final one.
            sensors.forEachIndexed { index, element ->
                if (element.isChainUnclosed() != lastElement || index == sensors.size - 1) {
                    alarmsList.add(Alarm(if (lastElement) SensorState.OPEN else SensorState.CLOSE, timeList[count], timeList[index]))
                    lastElement = element.isChainUnclosed()
                    count = index
                }
            }
        }

        return alarmsList
    }
}
