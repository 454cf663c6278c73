package app.model

import org.joda.time.DateTime

/**
 * equals and hashCode cover the sensors list contents, which stay mutable.
 */
data class Report(val serialNumber : String, val vim: String, val startDateTime : DateTime,
                  val endDateTime : DateTime, val period : Long, val sensors : ArrayList<Sensor>) {

    /** The name the report screen reads. */
    val measurementPeriod get() = period
}
