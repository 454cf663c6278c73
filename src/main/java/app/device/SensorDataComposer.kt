/*
 * Builds status objects for connection, device, server and single sensors by chaining repository
 * requests with RxJava, where each request starts only after the previous one has succeeded. Each
 * public method creates its own builder. Every flatMap stores the value it just received in that
 * builder and returns the next repository Single. Before each next request the chain checks
 * isScreenChanging and fails instead, so a screen switch stops the sequence partway. The final map
 * has no such check and builds the result; getHumidityData also records the sensor version in
 * RegisterTable and derives a status through isAlarm.
 */
package app.device

import app.sensor.RegisterTable
import app.model.DeviceStatus
import app.model.LoraDeviceStatus
import app.model.SensorAlarmReport
import app.model.SensorReadings
import app.model.SensorReport
import app.pelbezo.repo.VegaStateRepository
import io.reactivex.Single
import ru.altetro.pelbezo.core.ScreenChangeException

// Reads the values one request after another; every step fails with ScreenChangeException while the screen is changing.
class SensorDataComposer(private val sensorRepository: VegaStateRepository) {

    /**
     * Passes the repository's Single through unchanged; nothing is checked or stored here.
     */
    fun getSensorList(): Single<List<String>> = sensorRepository.getDeviceMacList()

    fun getConnectionData(): Single<SensorReadings> {
        // The builder is created once per call and captured by every lambda below, so it fills up
        // in the same order the requests run.
        val builder = SensorReadings.Builder()

        // The first request runs without a screen check; the check only guards each following
        // request, after a value has already arrived.
        return sensorRepository.getConnectionXoy()
            .flatMap {
                // error() returns Nothing, so the else branch type-checks against the Single in
                // the if branch; its throw inside flatMap becomes the chain's error signal, no
                // later request is sent and build is never reached.
                if (!sensorRepository.isScreenChanging()) {
                    builder.withConnectionXoy(it)
                    sensorRepository.getControlPanelTemperature()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withXoyLevel(it)
                    sensorRepository.getSatelliteModemIridium()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withConnectionIridium(it)
                    sensorRepository.getIridiumLevel()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withIridiumLevel(it)
                    sensorRepository.getHumidity()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withHumidityLevel(it)
                    sensorRepository.getCo2()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withCo2Level(it)
                    sensorRepository.getFireSensor1()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFireSensor1(it)
                    sensorRepository.getFireSensor2()
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFireSensor2(it)
                    sensorRepository.getFuelLevel()
                } else
                    error(ScreenChangeException())
            }
            .map {
                // No screen check here: once the fuel level arrives the readings are built even if
                // the screen started changing in the meantime.
                builder.withFuelLevel(it)
                builder.build()
            }

    }


    fun getDeviceData(): Single<LoraDeviceStatus> {
        val builder = LoraDeviceStatus.Builder()
        // Same step pattern as getConnectionData, collecting serial number, time, position,
        // voltages, LoRa state and ignition into the device builder.
        return sensorRepository.getDeviceSn()
            .flatMap { serialNumber ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSerialNumber(serialNumber)
                    sensorRepository.getDeviceTime()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { deviceDateTime ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withDeviceTime(deviceDateTime)
                    sensorRepository.getLatitude()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { firstDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    // Latitude is stored as the first level and longitude as the second; the
                    // enabled flag at the end relies on this pairing.
                    builder.withFirstLevel(firstDeviceReading)
                    sensorRepository.getLongitude()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { secondDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondLevel(secondDeviceReading)
                    sensorRepository.getOnboardVoltage()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { voltageDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    // Onboard voltage fills the third level here, and internal battery voltage
                    // fills the fourth two steps later.
                    builder.withThirdLevel(voltageDeviceReading)
                    sensorRepository.getLoraCommunicationState()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { loraState ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withLoraCommunicationState(loraState)
                    sensorRepository.getInternalBatteryVoltage()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFourthLevel(fourthDeviceReading)
                    sensorRepository.getIgnition()
                } else
                    error(ScreenChangeException())
            }
            .map { onboardPowerState ->
                builder.withIgnition(onboardPowerState)
                // Enabled only when both stored position values are strictly positive: first 55.7
                // and second 37.6 give true, while 0 or any negative value in either gives false.
                builder.withEnabled(builder.firstLevel > 0 && builder.secondLevel > 0)
                builder.build()
            }
    }

    fun getServerData(): Single<DeviceStatus> {
        val builder = DeviceStatus.Builder()
        // Starts from the internal battery voltage, then walks through onboard voltage, satellite
        // counts, position, time and server state.
        return sensorRepository.getInternalBatteryVoltage()
            .flatMap { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    // The battery voltage is turned into text with toString before it is stored,
                    // while the other steps pass the received value as it is.
                    builder.withInternalBatteryVoltage(fourthDeviceReading.toString())
                    sensorRepository.getOnboardVoltage()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { voltageDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withThirdReading(voltageDeviceReading)
                    sensorRepository.getInternalBatteryVoltage()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withInternalBatteryVoltage(fourthDeviceReading.toString())
                    sensorRepository.getCountGps()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { gpsReceivers ->
                if (!sensorRepository.isScreenChanging()) {
                    // The three satellite counts land in the first, second and third counter slots
                    // in this order; the count of records sent to the server fills the fourth at
                    // the very end.
                    builder.withFirstCounter(gpsReceivers)
                    sensorRepository.getCountGlonass()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { glonassReceivers ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondCounter(glonassReceivers)
                    sensorRepository.getCountUsesSatellite()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { satellitesCount ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withThirdCounter(satellitesCount)
                    sensorRepository.getLatitude()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { firstDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    // Latitude and longitude go to the first and second readings, which decide the
                    // active flag in the final map.
                    builder.withFirstReading(firstDeviceReading)
                    sensorRepository.getLongitude()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { secondDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondReading(secondDeviceReading)
                    sensorRepository.getDeviceTime()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { deviceDateTime ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withDeviceTime(deviceDateTime)
                    sensorRepository.getCommunicationServer()
                } else
                    error(ScreenChangeException())
            }
            .flatMap { serverConnectStatus ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withServerConnection(serverConnectStatus)
                    sensorRepository.getCountRecordServer()
                } else
                    error(ScreenChangeException())
            }
            .map { sentRecordCountToServer ->
                builder.withFourthCounter(sentRecordCountToServer)
                // Same rule as the device enabled flag: both readings must be above zero, so a
                // first reading of 0 leaves the status inactive.
                builder.withActive(builder.firstReading > 0 && builder.secondReading > 0)
                builder.build()
            }
    }

    fun getTemperatureData(number: Int): Single<SensorAlarmReport> {
        val builder = SensorAlarmReport.SensorAlarmReportBuilder()
        // The sensor number is passed to every request, but it is recorded in the builder only
        // after the temperature has arrived.
        return sensorRepository.getSensorTemperature(number)
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withNumber(number)
                    builder.withTermo(it)
                    sensorRepository.getSensorAlarms(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    // Only the values collection of the alarm response is added to the builder.
                    builder.addAlarms(it.values)
                    sensorRepository.getSensorLastRequestTime(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withMoveCount(it)
                    sensorRepository.getSensorChargingLevel(number)
                } else
                    error(ScreenChangeException())
            }
            .map {
                // The last value is stored and the report is built without a further screen check.
                builder.withOpenCount(it)
                builder.build()
            }
    }

    fun getHumidityData(number: Int): Single<SensorReport> {
        val builder = SensorReport.SensorReportBuilder()
        // Runs the longest chain here: nine requests for one sensor number, ending with the MAC
        // address and a computed status.
        return sensorRepository.getSensorHumidity(number)
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withNumber(number)
                    builder.withAverageHumidity(it)
                    sensorRepository.getSensorTemperature(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withTermo(it)
                    sensorRepository.getSensorAlarms(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.addAlarms(it.values)
                    sensorRepository.getSensorChargingLevel(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withMaxHumidity(it)
                    sensorRepository.getSensorLastRequestTime(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withMinHumidity(it)
                    sensorRepository.getSensorVersion(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    // The version goes both into the report and into the shared table below.
                    builder.withVersion(it)
                    // Writes into the shared version map keyed by the sensor number as text. The
                    // write stays in place even if a later step fails with ScreenChangeException.
                    RegisterTable.sensorVersions[number.toString()] = it
                    sensorRepository.getSensorSettings(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    // Reads settings by position: the fifth value must equal the text "1" for
                    // active and the third value for enabled, so "0" or "true" both mean false.
                    // Fewer than five values makes elementAt throw, which fails the whole chain.
                    builder.withActive(it.values.elementAt(4) == "1")
                    builder.withEnabled(it.values.elementAt(2) == "1")
                    sensorRepository.getSensorSignalStrength(number)
                } else
                    error(ScreenChangeException())
            }
            .flatMap {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withHumidity(it)
                    sensorRepository.getMacAddress(number)
                } else
                    error(ScreenChangeException())
            }
            .map {
                // The MAC is stored first, so the builder already holds every value that the
                // status check below reads.
                builder.withMac(it)
                // Passes the alarm entries at indexes 1 and 2 as the alarm and setting flags;
                // entry 0 is not used, and a list with fewer than three entries makes the indexing
                // throw and the Single fail.
                val isBreak = isAlarm(builder.getTermo(), builder.getAlarms()[1], builder.getAlarms()[2], builder.getMinHumidity(), builder.getMaxHumidity(), builder.getHumidity(), builder.getActive(), builder.getEnabled())
                // Order decides the status: an alarm wins first, so a minimum of 5 gives ERROR
                // through isAlarm, 1 to 3 gives ATTENTION only when no alarm fired, and 0 with no
                // alarm gives SUCCESS.
                when {
                    isBreak ->
                        builder.withSensorStatus(SensorReport.SensorStatus.ERROR)
                    (1 <= builder.getMinHumidity() && builder.getMinHumidity() <= 3) ->
                        builder.withSensorStatus(SensorReport.SensorStatus.ATTENTION)
                    else ->
                        builder.withSensorStatus(SensorReport.SensorStatus.SUCCESS)
                }
                // The status is set before build, so every report from this chain carries one of
                // the three statuses.
                builder.build()
            }
    }

    /**
     * Turns the builder values from getHumidityData into one flag. The temperature checks use
     * exact float equality, so 150.0001 does not match, and they only count when active is true.
     */
    private fun isAlarm(termo: Float, alarm: String, setting: String, minHumidity: Int, maxHumidity: Int, humidity: Int, active: Boolean, enabled: Boolean): Boolean {
        // Special temperature readings that count as an alarm
        val isAlarmByBroken = active && (termo == 150.0f
                                         || termo == -150.0f
                                         || termo == 151.0f
                                         || termo == 152.0f)
        // The setting string counts only when enabled is true; String.toBoolean gives true only
        // for "true" in any letter case, so "1" or "yes" do not count.
        val isAlarmByMove = isAlarmByBroken || (enabled && setting.toBoolean())
        // Any single condition is enough: with no earlier alarm, an alarm of "TRUE" gives true, as
        // do minHumidity 4, maxHumidity 9 or humidity -120, while minHumidity 3, maxHumidity 10
        // and humidity -119 all pass and leave the result false.
        return isAlarmByMove || alarm.toBoolean() || minHumidity > 3 || maxHumidity < 10 || humidity < -119
    }
}
