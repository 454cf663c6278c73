package app.model

import org.joda.time.DateTime

/**
 * alarmId holds a SensorState, not a number; equality compares all three fields.
 */
data class Alarm(val alarmId: SensorState, val startDateTime: DateTime, val endDateTime: DateTime) {

    /** The names the report screen and its presenter read. */
    val type get() = alarmId
    val start get() = startDateTime
    val end get() = endDateTime
}
