package app.model

import app.device.data.SensorSettings
import org.joda.time.DateTime

/**
 * Nothing here keeps termoList and timeListTermo, or humidityList and timeListHumidity, the same
 * length. Data class equality compares all lists.
 */
data class Sensor(val number : Int, val settings: SensorSettings, val dateTime : ArrayList<DateTime>, val MAC : String,
                  val minTermo : Float,
                  val maxTermo : Float, val averageTermo : Float,
                  val termoList: ArrayList<Float>, val alarms : ArrayList<Alarm>,
                  val humidity: Int, val minHumidity : Int,
                  val maxHumidity : Int, val averageHumidity : Float,
                  val timeListHumidity : ArrayList<DateTime>,
                  val timeListTermo : ArrayList<DateTime>,
                  val humidityList : ArrayList<Int>)
