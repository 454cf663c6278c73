package app.util

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** The report's date texts, in the zone of the date given. */
class DateFormatter {

    private val time = DateTimeFormat.forPattern("HH:mm")
    private val dayTime = DateTimeFormat.forPattern("dd.MM HH:mm")
    private val shortDateTime = DateTimeFormat.forPattern("dd.MM.yy HH:mm")
    private val fullDateTime = DateTimeFormat.forPattern("dd.MM.yyyy HH:mm")

    /** A chart's x label. */
    fun formatAxisDate(date: DateTime): String = dayTime.print(date)

    /** The start or end of a report's period. */
    fun formatPeriodDate(date: DateTime): String = fullDateTime.print(date)

    /** The start or end of an alarm on the screen. */
    fun formatAlarmDate(date: DateTime): String = dayTime.print(date)

    fun formatForDetailPrintTime(date: DateTime): String = fullDateTime.print(date)

    fun formatTime(date: DateTime): String = time.print(date)

    fun formatDate(date: DateTime): String = fullDateTime.print(date)

    fun formatDateTime(date: DateTime): String = shortDateTime.print(date)
}
