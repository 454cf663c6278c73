/*
 * Binds one wireless sensor row from a SensorAlarmReport: SensorAdapter creates the holder through
 * this delegate for view type SENSOR and passes the report on each bind. The row title and the
 * door field's visibility depend on the holder's adapter position, not on the report. The
 * temperature, counts and up to three alarm flags go into TextViews, with special temperature
 * values and a lone "-1" alarm entry replaced by error text or blanks.
 */
package carriage.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.SensorAlarmReport
import app.mvp.AdapterBinder
import app.navigation.ViewIds
import app.ui.ViewType
import ru.altetro.thermofleet.R
import ui.inflate
import ui.setVisibleOrGone

class SensorDelegate : AdapterBinder {
    override fun bindViewHolder(holder: ViewHolder, data: ViewType) {
        val viewHolder = holder as SensorViewHolder
        viewHolder.bindSensor(data as SensorAlarmReport)
    }

    override fun createViewHolder(parent: ViewGroup): SensorViewHolder {
        return SensorViewHolder(parent)
    }

    inner class SensorViewHolder(private val parent: ViewGroup) : ViewHolder(
        parent.inflate(R.layout.item_carriage_rus_ref)
    ) {
        @SuppressLint("SetTextI18n")
        fun bindSensor(sensorData: SensorAlarmReport) {
            // The context serves every string and color lookup below; the title shows the adapter
            // position, so rows 1 to 5 read as sensors 1 to 5 after the header at 0.
            val context = parent.context

            //   Process name of category
            itemView.findViewById<TextView>(ViewIds.sensor_title).text =
                context.getString(R.string.wireless_sensor, absoluteAdapterPosition)
            //   Process data from device
            itemView.findViewById<TextView>(ViewIds.sensor_temperature_value).text = sensorData.termo.toString()

            // The number is written first and overwritten only for the exact float values 150,
            // -150, 151 and 152, each showing its own error string; any other value, such as
            // 150.5, stays as a number.
            if (sensorData.termo == 150f) {
                itemView.findViewById<TextView>(ViewIds.sensor_temperature_value).text = context.getString(R.string.wireless_open_error)
            } else if (sensorData.termo == -150f) {
                itemView.findViewById<TextView>(ViewIds.sensor_temperature_value).text = context.getString(R.string.wireless_short_circuit_error)
            } else if (sensorData.termo == 151f) {
                itemView.findViewById<TextView>(ViewIds.sensor_temperature_value).text =
                    context.getString(R.string.wireless_no_connection_error)
            } else if (sensorData.termo == 152f) {
                itemView.findViewById<TextView>(ViewIds.sensor_temperature_value).text =
                    context.getString(R.string.wireless_unused_error)
            }
            itemView.findViewById<TextView>(ViewIds.sensor_move_count_value).text = sensorData.moveCount.toString()
            itemView.findViewById<TextView>(ViewIds.sensor_open_count_value).text = sensorData.openCount.toString()


            // Door title and value are hidden at positions 1 and 2 and shown at positions 3 to 5.
            itemView.findViewById<TextView>(ViewIds.sensor_door_title).setVisibleOrGone(absoluteAdapterPosition != 1 && absoluteAdapterPosition != 2)
            itemView.findViewById<TextView>(ViewIds.sensor_door_value).setVisibleOrGone(absoluteAdapterPosition != 1 && absoluteAdapterPosition != 2)
            // String.toBoolean is true only for "true" in any letter case, so "1" or "-1" read as
            // false; an empty alarms list shows open for the door and no for both alarms.
            if (sensorData.alarms.size > 0 && sensorData.alarms[0].toBoolean()) {
                itemView.findViewById<TextView>(ViewIds.sensor_door_value).text = context.getString(R.string.close)
            } else {
                itemView.findViewById<TextView>(ViewIds.sensor_door_value).text = context.getString(R.string.open)
            }
            // A list holding only "-1", as in the adapter's placeholder rows, clears the text set
            // just above; the same check follows each alarm field.
            if (sensorData.alarms.size == 1 && sensorData.alarms[0] == "-1") {
                itemView.findViewById<TextView>(ViewIds.sensor_door_value).text = ""
            }
            if (sensorData.alarms.size > 1 && sensorData.alarms[1].toBoolean()) {
                itemView.findViewById<TextView>(ViewIds.sensor_first_alarm_value).text = context.getString(R.string.yes)
                itemView.findViewById<TextView>(ViewIds.sensor_first_alarm_value)
                    .setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
            } else {
                // The no branch resets the color to green, so a recycled holder never keeps red; a
                // cleared placeholder field keeps that green color with empty text.
                itemView.findViewById<TextView>(ViewIds.sensor_first_alarm_value).text = context.getString(R.string.no)
                itemView.findViewById<TextView>(ViewIds.sensor_first_alarm_value)
                    .setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_light))
            }
            if (sensorData.alarms.size == 1 && sensorData.alarms[0] == "-1") {
                itemView.findViewById<TextView>(ViewIds.sensor_first_alarm_value).text = ""
            }
            if (sensorData.alarms.size > 2 && sensorData.alarms[2].toBoolean()) {
                itemView.findViewById<TextView>(ViewIds.sensor_second_alarm_value).text = context.getString(R.string.yes)
                itemView.findViewById<TextView>(ViewIds.sensor_second_alarm_value)
                    .setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_light))
            } else {
                itemView.findViewById<TextView>(ViewIds.sensor_second_alarm_value).text = context.getString(R.string.no)
                itemView.findViewById<TextView>(ViewIds.sensor_second_alarm_value)
                    .setTextColor(ContextCompat.getColor(context, android.R.color.holo_green_light))
            }
            if (sensorData.alarms.size == 1 && sensorData.alarms[0] == "-1") {
                itemView.findViewById<TextView>(ViewIds.sensor_second_alarm_value).text = ""
            }
        }
    }
}
