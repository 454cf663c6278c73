/*
 * Holds one sensor's settings, its temperature and humidity readings with their time lists,
 * minimum, maximum and average values, and alarms. The getters below expose the same values under
 * other names, each returning the stored field, so both names always read the same data.
 */
package app.model

import app.device.data.SensorSettings
import org.joda.time.DateTime

data class Sensor(val number : Int, val settings: SensorSettings, val dateTime : ArrayList<DateTime>, val MAC : String,
                  val minTermo : Float,
                  val maxTermo : Float, val averageTermo : Float,
                  val termoList: ArrayList<Float>, val alarms : ArrayList<Alarm>,
                  val humidity: Int, val minHumidity : Int,
                  val maxHumidity : Int, val averageHumidity : Float,
                  val timeListHumidity : ArrayList<DateTime>,
                  val timeListTermo : ArrayList<DateTime>,
                  val humidityList : ArrayList<Int>) {

    /** The names the report screen, its presenter and the printer read. */
    val name get() = MAC
    val mac get() = MAC
    val features get() = settings
    val timeList get() = dateTime
    /**
     * Reads the temperature time list, not the dateTime list that timeList returns.
     */
    val times get() = timeListTermo
    val temperatures get() = termoList
    val minTemperature get() = minTermo
    val maxTemperature get() = maxTermo
    val avgTemperature get() = averageTermo
    val avgHumidity get() = averageHumidity
    val humidityCount get() = humidity
}
