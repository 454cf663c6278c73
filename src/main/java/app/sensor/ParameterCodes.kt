/*
 * Maps a parameter kind name to a numeric code, matching without regard to case by upper-casing
 * with the default locale. Thirty-five names map one-to-one onto codes 1 to 35.
 */
package app.sensor

import java.util.Locale

object ParameterCodes {

    fun codeOf(value: String): Int {
        // "sensor" and "SENSOR" both give 12; any name not listed falls to the else branch and
        // gives 0, so 0 marks an unknown kind.
        return when (value.uppercase(Locale.getDefault())) {
            "SWITCH" -> 1
            "SENSOR" -> 12
            "HEADER" -> 25
            "RS232_TYPE" -> 24
            "CAMERA_TYPE" -> 23
            "CARRIER_CPU" -> 21
            "CAMERA" -> 22
            "POWERSAVE" -> 27
            "POWERSAVE_THRESHOLD" -> 28
            "FUEL_CONNECT" -> 26
            "EDIT_TEXT_0" -> 19
            "CAN_INFO" -> 17
            "DELTA_CONNECT" -> 18
            "EDIT_TEXT" -> 3
            "CARRIER_CONNECT" -> 20
            "CAN_FILTER" -> 31
            "SENSOR_TEMPERATURE_DALLAS" -> 34
            "CAN_CUSTOM_SENSOR_VER4" -> 33
            "SCD30_CONNECT" -> 32
            "ADD_SENSOR_TEMPERATURE_MODE" -> 35
            "CAN_CUSTOM_SENSOR" -> 30
            "SCENARIO_IRIDIUM" -> 29
            "TEMP_TYPE" -> 11
            "TRANSFER" -> 9
            "PIN" -> 8
            "APN" -> 7
            "SERVER" -> 6
            "SWITCH2" -> 5
            "TRACK_RECORD" -> 4
            "EDIT_NUMERIC" -> 2
            "CAN" -> 16
            "SCENARIO" -> 15
            "COUNT_COMPARTMENT" -> 14
            "COMPARTMENT" -> 13
            "WIRELESS" -> 10
            else -> 0
        }
    }
}
