/*
 * Edits a settings parameter with a spinner that lists carrier processor choices, using the same
 * row layout as the connection-interface item. The holder fills the spinner from a string array,
 * preselects defaultValue as an index and stores each chosen position as the new value.
 * pendingSelection ties bind and unbind together: unbind sets it, so the callback produced by the
 * next bind's setSelection does not count as a user edit.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.view.View

import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView

import ui.inflate
import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R

class CarrierCpuDelegate : ItemViewDelegate {
    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as CarrierCpuViewHolder).resetSelection()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as CarrierCpuViewHolder).bindParameter(parameter)
    }

    override fun createViewHolder(parent: ViewGroup): CarrierCpuViewHolder {
        return CarrierCpuViewHolder(parent)
    }

    inner class CarrierCpuViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_delta_connect)) {

        // The first selection after binding comes from setSelection, not from the user
        private var pendingSelection = true

        fun bindParameter(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.parameterNameText).text = parameter.name

            val entries: Array<out String> =
                itemView.context.resources.getStringArray(R.array.carrier_cpu)
            val arrayAdapter: ArrayAdapter<String> =
                ArrayAdapter<String>(itemView.context, R.layout.item_spinner, entries)
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.valueSpinner).adapter = arrayAdapter

            // Indexes at or past the array size fall back to entry 0, so defaultValue "3" with
            // three entries selects the first one. A non-numeric string makes toInt throw.
            val selectionIndex = parameter.defaultValue.toInt()
            if (selectionIndex >= entries.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.valueSpinner).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.valueSpinner)
                    .setSelection(selectionIndex)
            }


            itemView.findViewById<AppCompatSpinner>(ViewIds.valueSpinner)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    parameter.value = position.toString()
                    // Only callbacks after the first mark the parameter changed. The first one
                    // still writes value, so a clamped default is stored as "0".
                    if (!pendingSelection) parameter.changed = true
                    pendingSelection = false
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        /**
         * Invoked by unbind before the holder is reused for another parameter.
         */
        fun resetSelection() {
            pendingSelection = true
        }
    }
}
