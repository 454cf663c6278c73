package app.device

import app.manager.I2CDeviceManager
import app.model.DeviceStatus
import app.model.LoraDeviceStatus
import app.model.SensorAlarmReport
import app.model.SensorReadings
import app.model.SensorReport
import app.pelbezo.repo.VegaStateRepository
import o6.s_2
import ru.altetro.pelbezo.core.ScreenChangeException

// Reads the values one request after another; every step fails with ScreenChangeException while the screen is changing.
class SensorDataComposer(private val sensorRepository: VegaStateRepository) {

    fun getSensorList(): s_2<List<String>> = sensorRepository.deviceMacList

    fun getConnectionData(): s_2<SensorReadings> {
        // A new builder is created for each call, so a chain that fails partway leaves its partial
        // values only in this discarded builder.
        val builder = SensorReadings.Builder()

        return sensorRepository.connectionXoyState
            .n {
                // The screen is checked before the value is stored. Once it is changing, the step
                // fails and no later request in this chain is started.
                if (!sensorRepository.isScreenChanging()) {
                    builder.withConnectionXoy(it)
                    sensorRepository.xoyLevel
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withXoyLevel(it)
                    sensorRepository.iridiumYState
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withConnectionIridium(it)
                    sensorRepository.iridiumLevel
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withIridiumLevel(it)
                    sensorRepository.humidityLevel
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withHumidityLevel(it)
                    sensorRepository.co2Level
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withCo2Level(it)
                    sensorRepository.fireSensor1State
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFireSensor1(it)
                    sensorRepository.fireSensor2State
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFireSensor2(it)
                    sensorRepository.fuelLevel
                } else
                    error(ScreenChangeException())
            }
            .r {
                builder.withFuelLevel(it)
                builder.build()
            }

    }


    fun getDeviceData(): s_2<LoraDeviceStatus> {
        val builder = LoraDeviceStatus.Builder()
        // The requests run in this fixed order. Moving one changes which value each step stores,
        // because every step stores the value produced by the step before it.
        return sensorRepository.serialNumber
            .n { serialNumber ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSerialNumber(serialNumber)
                    sensorRepository.deviceDateTime
                } else
                    error(ScreenChangeException())
            }
            .n { deviceDateTime ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withDeviceTime(deviceDateTime)
                    sensorRepository.firstDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { firstDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFirstLevel(firstDeviceReading)
                    sensorRepository.secondDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { secondDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondLevel(secondDeviceReading)
                    sensorRepository.voltageDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { voltageDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withThirdLevel(voltageDeviceReading)
                    sensorRepository.loraState
                } else
                    error(ScreenChangeException())
            }
            .n { loraState ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withLoraCommunicationState(loraState)
                    sensorRepository.fourthDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFourthLevel(fourthDeviceReading)
                    sensorRepository.onboardPowerState
                } else
                    error(ScreenChangeException())
            }
            .r { onboardPowerState ->
                builder.withIgnition(onboardPowerState)
                // Enabled only when both levels are strictly positive. A zero or negative reading,
                // e.g. firstLevel 0, gives false.
                builder.withEnabled(builder.firstLevel > 0 && builder.secondLevel > 0)
                builder.build()
            }
    }

    fun getServerData(): s_2<DeviceStatus> {
        val builder = DeviceStatus.Builder()
        return sensorRepository.fourthDeviceReading
            .n { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withInternalBatteryVoltage(fourthDeviceReading.toString())
                    sensorRepository.voltageDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { voltageDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withThirdReading(voltageDeviceReading)
                    sensorRepository.fourthDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { fourthDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withInternalBatteryVoltage(fourthDeviceReading.toString())
                    sensorRepository.gpsReceivers
                } else
                    error(ScreenChangeException())
            }
            .n { gpsReceivers ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFirstCounter(gpsReceivers)
                    sensorRepository.glonassReceivers
                } else
                    error(ScreenChangeException())
            }
            .n { glonassReceivers ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondCounter(glonassReceivers)
                    sensorRepository.satellitesCount
                } else
                    error(ScreenChangeException())
            }
            .n { satellitesCount ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withThirdCounter(satellitesCount)
                    sensorRepository.firstDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { firstDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withFirstReading(firstDeviceReading)
                    sensorRepository.secondDeviceReading
                } else
                    error(ScreenChangeException())
            }
            .n { secondDeviceReading ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withSecondReading(secondDeviceReading)
                    sensorRepository.deviceDateTime
                } else
                    error(ScreenChangeException())
            }
            .n { deviceDateTime ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withDeviceTime(deviceDateTime)
                    sensorRepository.serverConnectStatus
                } else
                    error(ScreenChangeException())
            }
            .n { serverConnectStatus ->
                if (!sensorRepository.isScreenChanging()) {
                    builder.withServerConnection(serverConnectStatus)
                    sensorRepository.sentRecordCountToServer
                } else
                    error(ScreenChangeException())
            }
            .r { sentRecordCountToServer ->
                builder.withFourthCounter(sentRecordCountToServer)
                // Active only when both readings are strictly positive.
                builder.withActive(builder.firstReading > 0 && builder.secondReading > 0)
                builder.build()
            }
    }

    fun getTemperatureData(number: Int): s_2<SensorAlarmReport> {
        val builder = SensorAlarmReport.SensorAlarmReportBuilder()
        // Every request uses the same sensor number, so the report describes a single sensor.
        return sensorRepository.getTemperature(number)
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withNumber(number)
                    builder.withTermo(it)
                    sensorRepository.getAlarms(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.addAlarms(it.values)
                    sensorRepository.getLastRequestTime(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withMoveCount(it)
                    sensorRepository.getChargingLevel(number)
                } else
                    error(ScreenChangeException())
            }
            .r {
                builder.withOpenCount(it)
                builder.build()
            }
    }

    fun getHumidityData(number: Int): s_2<SensorReport> {
        val builder = SensorReport.SensorReportBuilder()
        // The number is stored only after the first value arrives, so a failure in this first
        // request leaves the builder empty.
        return sensorRepository.getAverageHumidity(number)
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withNumber(number)
                    builder.withAverageHumidity(it)
                    sensorRepository.getTemperature(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withTermo(it)
                    sensorRepository.getAlarms(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.addAlarms(it.values)
                    sensorRepository.getChargingLevel(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    // This value is the one the thresholds in isAlarm test as maxHumidity.
                    builder.withMaxHumidity(it)
                    sensorRepository.getLastRequestTime(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    // This value is the one the status thresholds test as minHumidity.
                    builder.withMinHumidity(it)
                    sensorRepository.getVersion(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withVersion(it)
                    // Writes into the shared command map keyed by the sensor number as text. The
                    // write stays in place even if a later step fails with ScreenChangeException.
                    I2CDeviceManager.getCommandMap()[number.toString()] = it
                    sensorRepository.getSettings(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    // elementAt throws IndexOutOfBoundsException when the settings hold fewer than
                    // five values. Only the exact string "1" counts as set, so "true" or " 1" give
                    // false.
                    builder.withActive(it.values.elementAt(4) == "1")
                    builder.withEnabled(it.values.elementAt(2) == "1")
                    sensorRepository.getSignalStrength(number)
                } else
                    error(ScreenChangeException())
            }
            .n {
                if (!sensorRepository.isScreenChanging()) {
                    builder.withHumidity(it)
                    sensorRepository.getMacAddress(number)
                } else
                    error(ScreenChangeException())
            }
            .r {
                builder.withMac(it)
                val isBreak = isAlarm(builder.termo, builder.alarms[1], builder.alarms[2], builder.minHumidity, builder.maxHumidity, builder.humidity, builder.active, builder.enabled)
                // isBreak is tested first, so minHumidity above 3 gives ERROR and only 1..3
                // reaches ATTENTION. For example, minHumidity 2 with no other alarm gives
                // ATTENTION, 4 gives ERROR, and 0 gives SUCCESS.
                when {
                    isBreak ->
                        builder.withSensorStatus(SensorReport.SensorStatus.ERROR)
                    (1 <= builder.minHumidity && builder.minHumidity <= 3) ->
                        builder.withSensorStatus(SensorReport.SensorStatus.ATTENTION)
                    else ->
                        builder.withSensorStatus(SensorReport.SensorStatus.SUCCESS)
                }
                builder.build()
            }
    }

    /**
     * Any one condition is enough for an alarm. For example, maxHumidity 9 alone returns true, as
     * does humidity -120.
     */
    private fun isAlarm(termo: Float, alarm: String, setting: String, minHumidity: Int, maxHumidity: Int, humidity: Int, active: Boolean, enabled: Boolean): Boolean {
        // Special temperature readings that count as an alarm
        val isAlarmByBroken = active && (termo == 150.0f
                                         || termo == -150.0f
                                         || termo == 151.0f
                                         || termo == 152.0f)
        // The setting flag counts only when the sensor is enabled.
        val isAlarmByMove = isAlarmByBroken || (enabled && setting.toBoolean())
        // String.toBoolean() is true only for "true" in any letter case, so "1" or "yes" never
        // raise an alarm here.
        return isAlarmByMove || alarm.toBoolean() || minHumidity > 3 || maxHumidity < 10 || humidity < -119
    }
}
