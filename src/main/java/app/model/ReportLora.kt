/*
 * Pairs a start and end time with a list of sensor entries.
 */
package app.model

import org.joda.time.DateTime

data class ReportLora(val dateTimeStart: DateTime, val dateTimeEnd: DateTime, val sensors : ArrayList<ReportSensor>)
