/*
 * Edits a temperature sensor type with a spinner whose positions are one less than the stored type
 * numbers. bind fills the spinner from a string array and preselects the stored type, or disables
 * the spinner when the type is out of range. It then attaches a listener that stores the position
 * plus one. As in the other spinner items, unbind re-arms pendingSelection so the next bind's
 * initial callback does not set changed.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.ViewGroup
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView

import ui.inflate
import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R

class TempSensorTypeDelegate : ItemViewDelegate {
    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as TempSensorTypeViewHolder).resetSelection()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as TempSensorTypeViewHolder).bindParameter(parameter)
    }

    override fun createViewHolder(parent: ViewGroup): TempSensorTypeViewHolder {
        return TempSensorTypeViewHolder(parent)
    }

    inner class TempSensorTypeViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_temp_sensor_type)) {

        // The first selection after binding comes from setSelection, not from the user
        private var pendingSelection = true

        fun bindParameter(parameter: VegaParameter) {
            val entries: Array<out String> =
                itemView.context.resources.getStringArray(R.array.temp_sensor_types)
            val arrayAdapter: ArrayAdapter<String> =
                ArrayAdapter<String>(itemView.context, R.layout.item_spinner, entries)
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.sensorTypeSpinner).adapter = arrayAdapter

            // Stored sensor types are 1-based; unknown values lock the spinner
            val selectionIndex = parameter.defaultValue.toInt()
            // Valid types run from 1 to the array size. With four entries, "2" selects position 1,
            // while "0" or "5" leaves the selection untouched and disables the spinner. A
            // non-numeric value makes toInt throw.
            if (selectionIndex > 0 && selectionIndex <= entries.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.sensorTypeSpinner)
                    .setSelection(selectionIndex - 1)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.sensorTypeSpinner).isEnabled = false
                itemView.findViewById<AppCompatSpinner>(ViewIds.sensorTypeSpinner).isClickable = false
            }


            // The listener is attached in both branches, whether or not the spinner was enabled.
            itemView.findViewById<AppCompatSpinner>(ViewIds.sensorTypeSpinner).onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Converts back to the 1-based type, so picking position 0 stores "1".
                        parameter.value = (position + 1).toString()
                        if (!pendingSelection) parameter.changed = true
                        pendingSelection = false
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
        }

        /**
         * Called from unbind before the holder is reused.
         */
        fun resetSelection() {
            pendingSelection = true
        }
    }
}
