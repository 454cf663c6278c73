package app.pelbezo.repo

import app.device.DeviceGateway
import o6.s_2

/**
 * Every member except isConnectionReady forwards to the gateway and appends the same
 * .s(r6.a_2.a()) then .y(m7.a_2.b()) pair. New getters should keep that order, which differs from
 * the order DeviceConnector uses.
 */
class VegaStateRepository(private val vegaInteractor: DeviceGateway) {

    /**
     * numberSensor is passed through unchanged to every sensor call, and no range check is made
     * here.
     */
    fun getSensorLastRequestTime(numberSensor: Int): s_2<Int> =
        vegaInteractor.getSensorLastRequestTime2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    /**
     * LinkedHashMap keeps the gateway's insertion order, so callers iterating the settings see
     * them in that order.
     */
    fun getSensorSettings(numberSensor: Int): s_2<LinkedHashMap<String, String>> =
        vegaInteractor.getSensorSettings2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSensorTemperature(numberSensor: Int): s_2<Float> =
        vegaInteractor.getSensorTemperature2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSensorVersion(numberSensor: Int): s_2<String> =
        vegaInteractor.getSensorVersion2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSensorSignalStrength(numberSensor: Int): s_2<Int> =
        vegaInteractor.getSensorSignalStrength(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getControlPanelTemperature(): s_2<Float> =
        vegaInteractor.getTemperatureXoyControlPanel()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    /**
     * Returns the busy flag's value at the moment of the call rather than an s_2, and applies no
     * .s/.y pair. The inferred return type follows getBusyFlag().get().
     */
    fun isConnectionReady() =
        vegaInteractor.getBusyFlag().get()

    fun getCo2(): s_2<Float> =
        vegaInteractor.getCo2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getCommunicationServer(): s_2<String> =
        vegaInteractor.getCommunicationServer2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getConnectionXoy(): s_2<String> =
        vegaInteractor.getConnectionXoy()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getConnectionCo2Humidity(): s_2<String> =
        vegaInteractor.getConnectionCo2Humidity()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getCountGlonass(): s_2<Int> =
        vegaInteractor.getGlonassCount()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getCountGps(): s_2<Int> =
        vegaInteractor.getGpsCount()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getCountRecordServer(): s_2<Int> =
        vegaInteractor.getRecordServerCount()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getCountUsesSatellite(): s_2<Int> =
        vegaInteractor.getSatelliteUsageCount()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getDeviceSn(): s_2<String> =
        vegaInteractor.getDeviceSn()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getDeviceTime(): s_2<String> =
        vegaInteractor.getDeviceTime2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getFireSensor1(): s_2<String> =
        vegaInteractor.getFireSensor1()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getFireSensor2(): s_2<String> =
        vegaInteractor.getFireSensor2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())


    fun getFuelLevel(): s_2<Float> =
        vegaInteractor.getFuelLevel2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getHumidity(): s_2<Float> =
        vegaInteractor.getHumidity2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getIgnition(): s_2<String> =
        vegaInteractor.getIgnition2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getInternalBatteryVoltage(): s_2<Float> =
        vegaInteractor.getInternalBatteryVoltage2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getLatitude(): s_2<Float> =
        vegaInteractor.getLatitude2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getLongitude(): s_2<Float> =
        vegaInteractor.getLongitude2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getLoraCommunicationState(): s_2<String> =
        vegaInteractor.getLoraCommunicationState2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    /**
     * channelNumber goes to the gateway as is, with no bounds checked here.
     */
    fun getMacAddress(channelNumber: Int): s_2<String> =
        vegaInteractor.getMacAddress2(channelNumber)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getDeviceMacList(): s_2<List<String>> =
        vegaInteractor.getDeviceMacList2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getOnboardVoltage(): s_2<Float> =
        vegaInteractor.getOnboardVoltage2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSatelliteModemIridium(): s_2<String> =
        vegaInteractor.getSatelliteModemIridium2()
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    /**
     * As with getSensorSettings, the LinkedHashMap preserves the gateway's entry order.
     */
    fun getSensorAlarms(
        numberSensor: Int
    ): s_2<LinkedHashMap<String, String>> =
        vegaInteractor.getSensorAlarms3(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSensorChargingLevel(numberSensor: Int): s_2<Int> =
        vegaInteractor.getSensorChargingLevel2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())

    fun getSensorHumidity(numberSensor: Int): s_2<Float> =
        vegaInteractor.getSensorHumidity2(numberSensor)
            .s(r6.a_2.a())
            .y(m7.a_2.b())
}
