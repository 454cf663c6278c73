package app.model

import org.joda.time.DateTime

/**
 * alarmId holds a SensorState, not a number; equality compares all three fields.
 */
data class Alarm(val alarmId: SensorState, val startDateTime: DateTime, val endDateTime: DateTime)
