/*
 * Defines each register as a Parameter built from three strings: a number, a size and a type name
 * such as Float, Composite or Float_100. Single registers are fixed fields. Per-sensor registers
 * come from factory functions that add an offset to a base number and return a new Parameter on
 * each call.
 */
package app.sensor

object RegisterTable {
    /**
     * Starts empty and is a shared mutable map; this object never writes to it.
     */
    val sensorVersions = HashMap<String, String>()
    val wirelessSettingsParam = Parameter("5039", "8", "Composite")
    val imeiParam = Parameter("5", "16", "String")
    val serialNumberParam = Parameter("3376", "4", "Integer")
    val deviceTimeParam = Parameter("10", "4", "Time")
    val communicationServerParam = Parameter("17", "1", "Composite")
    val ignitionParam = Parameter("13", "1", "Integer")
    val latitudeParam = Parameter("101", "4", "Float")
    val longitudeParam = Parameter("102", "4", "Float")
    val onboardVoltageParam = Parameter("1252", "4", "Float")
    val internalBatteryVoltageParam = Parameter("1253", "4", "Float")
    val sensorSettingsParam = Parameter("3380", "1", "Composite")
    val loraCommunicationStateParam = Parameter("2560", "1", "Composite")
    private val eightByteCompositeAlias = Parameter("5039", "8", "Composite")
    val iridiumModemParam = Parameter("1520", "1", "Composite")
    val vinParam = Parameter("3377", "16", "String")
    val recordServerCountParam = Parameter("1241", "1", "Integer")
    val gpsCountParam = Parameter("109", "1", "Integer")
    val glonassCountParam = Parameter("110", "1", "Integer")
    val satellitesUsedParam = Parameter("112", "1", "Integer")
    val xoyConnectionParam = Parameter("1979", "1", "Composite")
    val xoyControlPanelTemperatureParam = Parameter("2604", "4", "Float_100")
    val co2HumidityConnectionParam = Parameter("1984", "1", "Composite")
    val co2Param = Parameter("2798", "4", "Float_100")
    val fuelLevelParam = Parameter("2799", "4", "Float_100")
    val fireSensor1Param = Parameter("1041", "1", "Composite")
    val fireSensor2Param = Parameter("1042", "1", "Composite")
    val humidityParam = Parameter("1141", "4", "Float")


    /**
     * Steps by one rather than by five, so offset 3 gives "2093". The offset is not range-checked,
     * and a negative value lowers the number.
     */
    fun createSensorHumidityParam(offset: Int) = Parameter((2090 + offset).toString(), "4", "Float")
    /**
     * With the step-5 factories at bases 1521 to 1525, offset n covers five consecutive tags
     * without overlap. For example, n = 2 gives 1531 Float, 1532 and 1533 Composite, 1534 and 1535
     * Integer.
     */
    fun createSensorChargingLevelParam(offset: Int) = Parameter((1524 + 5 * offset).toString(), "1", "Integer")
    fun createSensorLastRequestTimeParam(offset: Int) = Parameter((1523 + 5 * offset).toString(), "1", "Composite")
    fun createSensorTemperatureParam(offset: Int) = Parameter((1521 + 5 * offset).toString(), "4", "Float")
    /**
     * Also steps by one, starting from 1571, so offset 4 gives "1575" with size "1" and type
     * Integer.
     */
    fun createSensorVersionParam(offset: Int) = Parameter((1571 + offset).toString(), "1", "Integer")
    fun createSensorAlarmsParam(offset: Int) = Parameter((1522 + 5 * offset).toString(), "1", "Composite")
    /**
     * Last slot of each five-number block, so offset 0 gives "1525" and offset 1 gives "1530".
     */
    fun createSensorSignalStrengthParam(offset: Int) = Parameter((1525 + 5 * offset).toString(), "1", "Integer")
}
