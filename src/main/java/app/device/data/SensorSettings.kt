/*
 * Three flags that record whether thermo, door and humidity sensors are used. Each flag can be
 * read through a Java-style getter and through two property aliases, and all of them return the
 * same stored value. Equality and hashing cover all three flags.
 */
package app.device.data

class SensorSettings(
    private val thermoSensorUse:Boolean,
    private val doorSensorUse:Boolean,
    private val humiditySensorUse:Boolean
) {

    fun isDoorSensorUse(): Boolean {
        return doorSensorUse
    }

    fun isHumiditySensorUse(): Boolean {
        return humiditySensorUse
    }

    fun isThermoSensorUse(): Boolean {
        return thermoSensorUse
    }

    /** The names the report screen and its presenter read. */
    val hasDoorSensor get() = doorSensorUse
    /**
     * hasTemperature and temperature both return the same value as isThermoSensorUse.
     */
    val hasTemperature get() = thermoSensorUse
    val hasHumidity get() = humiditySensorUse
    val door get() = doorSensorUse
    val temperature get() = thermoSensorUse
    val humidity get() = humiditySensorUse

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SensorSettings) return false
        if (thermoSensorUse != other.thermoSensorUse) return false
        if (doorSensorUse != other.doorSensorUse) return false
        if (humiditySensorUse != other.humiditySensorUse) return false
        return true
    }

    override fun hashCode(): Int {
        // Expands to 961·thermo + 31·door + humidity. Thermo alone gives 961, door alone 31,
        // humidity alone 1 and all three 993, so each of the eight combinations hashes
        // differently.
        var result = if (thermoSensorUse) 1 else 0
        result = 31 * result + if (doorSensorUse) 1 else 0
        result = 31 * result + if (humiditySensorUse) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SensorSettings(isThermoSensorUse=$thermoSensorUse, isDoorSenorUse=$doorSensorUse, isHumiditySensorUse=$humiditySensorUse)"
    }
}
