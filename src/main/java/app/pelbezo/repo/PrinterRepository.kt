package app.pelbezo.repo

import app.device.DeviceGateway
import app.device.data.Report
import app.device.data.SensorSettings
import app.model.ReportLora
import app.model.ReportSensor
import io.reactivex.Single
import org.joda.time.DateTime
import vega.parameter.VegaParameter

/** What the temperature report and the sensor date report read from the controller. */
class PrinterRepository(private val gateway: DeviceGateway) {

    fun getDeviceSN(): Single<String> = gateway.getDeviceSn()

    fun getDeviceMac(): Single<List<String>> = gateway.getDeviceMacList()

    fun getSensorSettings(): Single<List<SensorSettings>> = gateway.getSensors()

    /** The wireless sensors' measurement period, minutes (the LoRa settings of the first slot). */
    fun getPheriod(): Single<String> =
        gateway.getParam(VegaParameter("5039", "10", "Composite", subId = "0")).map { it.values["wireless_period"] ?: "0" }

    fun getVIN(): Single<String> = gateway.getVin()

    /** The thermo report's records from [start] to [end]. */
    fun createReport(start: DateTime, end: DateTime): Single<List<Report>> =
        gateway.getReportCount(THERMO_REPORT, start, end).flatMap { gateway.getReport(THERMO_REPORT, it).toList() }

    /** The LoRa id changes from [start] to [end]. */
    fun getHistoryLoRa(start: DateTime, end: DateTime): Single<ReportLora> =
        gateway.getReportInfo(LORA_REPORT)
            .filter { !it.getDateTime().isBefore(start) && !it.getDateTime().isAfter(end) }
            .map { ReportSensor(it.getDateTime(), it.getSensorId(), it.getPreviousIdLora(), it.getNewIdLora()) }
            .toList()
            .map { ReportLora(start, end, ArrayList(it)) }

    companion object {
        /** The controller's report names. */
        const val THERMO_REPORT = "thermo"
        const val LORA_REPORT = "lora_id"
    }
}
