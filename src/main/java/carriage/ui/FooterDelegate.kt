/*
 * Binds footer rows of the sensor list: SensorAdapter creates a FooterViewHolder through this
 * delegate for view type FOOTER and later hands it a SensorReadings item to show. Each bind writes
 * the connection, level and fire sensor fields of that item into their TextViews, turning the
 * numeric levels into text with toString.
 */
package carriage.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.SensorReadings
import app.mvp.AdapterBinder
import app.navigation.ViewIds
import app.ui.ViewType
import ru.altetro.thermofleet.R
import ui.inflate

class FooterDelegate : AdapterBinder {
    override fun bindViewHolder(holder: ViewHolder, data: ViewType) {
        // Both casts throw ClassCastException on a mismatch; they hold because SensorAdapter picks
        // this delegate from the item's own type.
        val viewHolder: FooterViewHolder = holder as FooterViewHolder
        viewHolder.bindFooter(data as SensorReadings)
    }

    override fun createViewHolder(parent: ViewGroup): FooterViewHolder {
        return FooterViewHolder(parent)
    }

    inner class FooterViewHolder(private val parent: ViewGroup) :
        ViewHolder(parent.inflate(R.layout.item_carriage_rusref_footer)) {
        /**
         * Views are looked up again on every bind rather than cached, and every field is
         * overwritten, so a recycled holder keeps no stale text.
         */
        @SuppressLint("SetTextI18n")
        fun bindFooter(footerSensor: SensorReadings) {
            // Process data from device
            itemView.findViewById<TextView>(ViewIds.connection_xoy_value).text = footerSensor.connectionXoy
            itemView.findViewById<TextView>(ViewIds.connection_iridium_value).text = footerSensor.connectionIridium
            itemView.findViewById<TextView>(ViewIds.xoy_level_value).text = footerSensor.xoyLevel.toString()
            itemView.findViewById<TextView>(ViewIds.connection_co2_humidity_value).text = footerSensor.connectionCo2Humidity
            itemView.findViewById<TextView>(ViewIds.iridium_level_value).text = footerSensor.iridiumLevel.toString()
            itemView.findViewById<TextView>(ViewIds.co2_level_value).text = footerSensor.co2Level.toString()
            itemView.findViewById<TextView>(ViewIds.fire_sensor1_value).text = footerSensor.fireSensor1
            itemView.findViewById<TextView>(ViewIds.fire_sensor2_value).text = footerSensor.fireSensor2
            itemView.findViewById<TextView>(ViewIds.humidity_level_value).text = footerSensor.humidityLevel.toString()
        }
    }
}
