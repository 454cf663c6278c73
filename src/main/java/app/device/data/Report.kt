/*
 * Holds one reading: a Joda DateTime plus parallel lists of float temperatures, sensor status
 * objects and integer humidity values. temperatures returns the same list as termoSensors.
 * Equality and hashing compare all four fields, and list comparison is element by element in
 * order.
 */
package app.device.data

import org.joda.time.DateTime

class Report(
    val dateTime: DateTime,
    val termoSensors:List<Float>,
    val sensorsStatus:List<SensorStatus>,
    val humiditySensors:List<Int>
    ) {

    /** The name the report presenter reads. */
    val temperatures get() = termoSensors

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Report) return false
            // Joda DateTime equality also compares the chronology, including the zone, so the same
            // instant in two zones makes two reports unequal.
            if (dateTime != other.dateTime) return false
            if (termoSensors != other.termoSensors) return false
            if (sensorsStatus != other.sensorsStatus) return false
            if (humiditySensors != other.humiditySensors) return false
            return true
        }

        override fun hashCode(): Int {
            // Each list hash depends on element order, so the same values in a different order
            // give a different hash.
            var result = dateTime.hashCode()
            result = 31 * result + termoSensors.hashCode()
            result = 31 * result + sensorsStatus.hashCode()
            result = 31 * result + humiditySensors.hashCode()
            return result
        }

        override fun toString(): String {
            return "Report"+
                    "(dateTime=$dateTime, " +
                    "termoSensors=$termoSensors, " +
                    "sensorsStatus=$sensorsStatus, " +
                    "humiditySensors=$humiditySensors)"
        }
}
