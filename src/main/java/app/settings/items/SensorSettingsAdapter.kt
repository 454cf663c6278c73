/*
 * Binds one sensor settings row. Five switches mirror "1"/"0" flags in a VegaParameter's values
 * map: sensor_chain, sensor_open, sensor_autopsy, sensor_temperature and sensor_humidity. bind
 * sets each switch from the map and then installs a listener that writes the flag back and sets
 * changed. The open and autopsy switches are disabled when already on, and the humidity switch's
 * visibility depends on the version that RegisterTable.sensorVersions holds for the parameter's
 * subId. unbind clears every listener. It must run before rebinding, because bind's isChecked
 * assignments would otherwise notify the previous row's listeners.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import app.sensor.RegisterTable

import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R
import ui.inflate
import ui.setVisibleOrGone

class SensorSettingsAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): SensorViewHolder {
        return SensorViewHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as SensorViewHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as SensorViewHolder).unbind()
    }

    inner class SensorViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_sensor)) {
        /**
         * Slot 0 holds the chain listener, 1 open, 2 autopsy, 3 temperature and 4 humidity.
         */
        private val switchListeners =
            arrayOfNulls<CompoundButton.OnCheckedChangeListener>(5)

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.item_sensor_title).text = parameter.name
            // Only the exact string "1" turns a switch on. A missing key or any other value, such
            // as "true", shows it off.
            itemView.findViewById<SwitchCompat>(ViewIds.item_chain_value).isChecked = parameter.values["sensor_chain"] == "1"
            // The listener is attached only after isChecked has been set from the map, so binding
            // never marks the parameter changed.
            switchListeners[0] = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                parameter.values["sensor_chain"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
            itemView.findViewById<SwitchCompat>(ViewIds.item_chain_value).setOnCheckedChangeListener(switchListeners[0])
            // This listener is created before the switch state is loaded but attached after it, so
            // the load still does not trigger it.
            switchListeners[1] = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                parameter.values["sensor_open"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
            itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).isChecked = parameter.values["sensor_open"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).setOnCheckedChangeListener(switchListeners[1])
            // enabled again first, as the holder may come from a sensor whose flag was on
            itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).isEnabled = true
            // once switched on, this flag can no longer be turned off here
            if (itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).isChecked) {
                itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).isEnabled = false
            }
            switchListeners[2] = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                parameter.values["sensor_autopsy"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
            itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).isChecked = parameter.values["sensor_autopsy"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).setOnCheckedChangeListener(switchListeners[2])
            // The lock is applied only during bind. A switch the user turns on stays enabled, and
            // can be turned off again, until the row is next bound.
            itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).isEnabled = true
            if (itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).isChecked) {
                itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).isEnabled = false
            }
            switchListeners[3] = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                parameter.values["sensor_temperature"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
            itemView.findViewById<SwitchCompat>(ViewIds.item_temperature_value).isChecked = parameter.values["sensor_temperature"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.item_temperature_value).setOnCheckedChangeListener(switchListeners[3])
            switchListeners[4] = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                parameter.values["sensor_humidity"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
            itemView.findViewById<SwitchCompat>(ViewIds.item_humidity_value).isChecked = parameter.values["sensor_humidity"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.item_humidity_value).setOnCheckedChangeListener(switchListeners[4])
            // the humidity switch is shown only for sensor version 100 and above
            val sensorVersion = RegisterTable.sensorVersions[parameter.subId]!!.toInt()
            // The !! makes bind throw if sensorVersions has no entry for this subId. For example,
            // a stored version of 99 hides the humidity switch and 100 shows it, but its listener
            // is attached in both cases.
            if (sensorVersion >= 100) {
                itemView.findViewById<SwitchCompat>(ViewIds.item_humidity_value).setVisibleOrGone(true)
            } else {
                itemView.findViewById<SwitchCompat>(ViewIds.item_humidity_value).setVisibleOrGone(false)
            }
        }

        fun unbind() {
            // Passing null to setOnCheckedChangeListener is what detaches the closure that
            // captured the old parameter; clearing the slot alone would not. Enabled state and
            // visibility are not reset here, because bind resets them.
            switchListeners[0] = null
            itemView.findViewById<SwitchCompat>(ViewIds.item_chain_value).setOnCheckedChangeListener(null)
            switchListeners[1] = null
            itemView.findViewById<SwitchCompat>(ViewIds.item_open_value).setOnCheckedChangeListener(null)
            switchListeners[2] = null
            itemView.findViewById<SwitchCompat>(ViewIds.item_autopsy_value).setOnCheckedChangeListener(null)
            switchListeners[3] = null
            itemView.findViewById<SwitchCompat>(ViewIds.item_temperature_value).setOnCheckedChangeListener(null)
            switchListeners[4] = null
            itemView.findViewById<SwitchCompat>(ViewIds.item_humidity_value).setOnCheckedChangeListener(null)
        }
    }
}
