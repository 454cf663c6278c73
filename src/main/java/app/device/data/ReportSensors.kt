/*
 * Holds a timestamp, a byte sensor id, and previous and new LoRa id strings. Getters expose each
 * field, and equality and hashing use all four. As with other Joda values, timestamps for the same
 * instant in different zones compare unequal.
 */
package app.device.data

import org.joda.time.DateTime

class ReportSensors(
    private val dateTime: DateTime,
    private val sensorId:Byte,
                    private val previousIdLora:String,
    private val newIdLora:String
) {
    fun getDateTime(): DateTime {
        return dateTime
    }

    fun getSensorId() : Byte{
        return sensorId
    }

        fun getNewIdLora(): String {
            return newIdLora
        }
        fun getPreviousIdLora(): String {
            return previousIdLora
        }

    override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReportSensors) return false

            if (dateTime != other.dateTime) return false
            if (sensorId != other.sensorId) return false
            if (previousIdLora != other.previousIdLora) return false
        if (newIdLora != other.newIdLora) return false

        return true
    }

    override fun hashCode(): Int {
            var result = dateTime.hashCode()
            // The Byte is widened to Int, so negative ids lower the hash; for example, id -1 adds
            // -1 after the multiply.
            result = 31 * result + sensorId
            result = 31 * result + previousIdLora.hashCode()
        result = 31 * result + newIdLora.hashCode()
        return result
    }

    override fun toString(): String {
            // The sensor id is printed under the key id rather than sensorId.
            return "ReportSensors(dateTime=$dateTime, id=$sensorId, previousIdLora=$previousIdLora, newIdLora=$newIdLora)"
        }
}
