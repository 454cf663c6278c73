/*
 * Binds the header row of the sensor list from a DeviceStatus: SensorAdapter creates the holder
 * here for view type HEADER and passes the status item on each bind. The holder writes time,
 * coordinates, counters and connection text into fixed TextViews and colors three of them green or
 * red by simple threshold checks. The two colors are resolved once per holder from the parent's
 * context and reused across binds.
 */
package carriage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.DeviceStatus
import app.mvp.AdapterBinder
import app.navigation.ViewIds
import app.ui.ViewType
import ru.altetro.thermofleet.R
import ui.inflate

class HeaderDelegate : AdapterBinder {
    override fun bindViewHolder(holder: ViewHolder, data: ViewType) {
        // This is a smart cast: after it, holder is treated as HeaderViewHolder for the rest of
        // the method without a new variable.
        holder as HeaderViewHolder
        holder.bindHeader(data as DeviceStatus)
    }

    override fun createViewHolder(parent: ViewGroup): HeaderViewHolder {
        return HeaderViewHolder(parent)
    }

    inner class HeaderViewHolder(private val parent: ViewGroup) :
        ViewHolder(parent.inflate(R.layout.item_carriage_rusref_header)) {


        /**
         * The parent's context serves both the string resources and the two colors below, so
         * colors are not looked up again on each bind.
         */
        private val context: Context = parent.context
        private val greenColor = ContextCompat.getColor(context, android.R.color.holo_green_light)
        private val redColor = ContextCompat.getColor(context, android.R.color.holo_red_light)

        @SuppressLint("SetTextI18n")
        fun bindHeader(headerSensor: DeviceStatus) {
            // Process data from device
            itemView.findViewById<TextView>(ViewIds.device_time_value).text = headerSensor.deviceTime
            itemView.findViewById<TextView>(ViewIds.coords_value).text =
                context.getString(
                    R.string.cords_pattern, headerSensor.firstReading, headerSensor.secondReading)

            // Validity text and color are set together in both branches, so a recycled holder
            // never keeps the other state's color.
            if (headerSensor.active) {
                itemView.apply {
                    findViewById<TextView>(ViewIds.validity_value).text = this@HeaderViewHolder.context.getString(R.string.valid)
                    findViewById<TextView>(ViewIds.validity_value).setTextColor(greenColor)
                }
            } else {
                itemView.apply {
                    findViewById<TextView>(ViewIds.validity_value).text = this@HeaderViewHolder.context.getString(R.string.not_valid)
                    findViewById<TextView>(ViewIds.validity_value).setTextColor(redColor)
                }
            }
            itemView.findViewById<TextView>(ViewIds.third_reading_value).text = headerSensor.thirdReading.toString()
            // A third reading below 12.0 turns red and 12.0 or above turns green, so 11.9 shows
            // red and 12.0 shows green.
            if (headerSensor.thirdReading < 12.0f) {
                itemView.findViewById<TextView>(ViewIds.third_reading_value).setTextColor(redColor)
            } else {
                itemView.findViewById<TextView>(ViewIds.third_reading_value).setTextColor(greenColor)
            }
            itemView.findViewById<TextView>(ViewIds.first_counter_value).text = headerSensor.firstCounter.toString()
            itemView.findViewById<TextView>(ViewIds.second_counter_value).text = headerSensor.secondCounter.toString()
            itemView.findViewById<TextView>(ViewIds.server_connection_value).text = headerSensor.serverConnection
            itemView.findViewById<TextView>(ViewIds.third_counter_value).text = headerSensor.thirdCounter.toString()
            itemView.findViewById<TextView>(ViewIds.fourth_counter_value).text = headerSensor.fourthCounter.toString()
            itemView.findViewById<TextView>(ViewIds.internal_battery_voltage_value).text = headerSensor.internalBatteryVoltage

            // The voltage is compared as a string, character by character, against "3": "2.9"
            // sorts lower and turns red, while "3.1" sorts higher and stays green.
            if ((headerSensor.internalBatteryVoltage).compareTo("3") < 0) {
                itemView.findViewById<TextView>(ViewIds.internal_battery_voltage_value).setTextColor(redColor)
            } else {
                itemView.findViewById<TextView>(ViewIds.internal_battery_voltage_value).setTextColor(greenColor)
            }
        }
    }
}
