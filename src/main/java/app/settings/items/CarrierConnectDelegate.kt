/*
 * Edits a settings parameter through a spinner of carrier connection interfaces. bind fills the
 * spinner from a string array, preselects the stored index and attaches a listener that writes the
 * chosen index back as text. unbind re-arms pendingSelection so that the initial callback of the
 * next bind is ignored again. The holder must be unbound before it is rebound; otherwise the
 * programmatic selection of the next row would mark that parameter changed.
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

class CarrierConnectDelegate : ItemViewDelegate {
    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as CarrierConnectViewHolder).resetSelection()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as CarrierConnectViewHolder).bindParameter(parameter)
    }

    override fun createViewHolder(parent: ViewGroup): CarrierConnectViewHolder {
        return CarrierConnectViewHolder(parent)
    }

    inner class CarrierConnectViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_delta_connect)) {

        // The first selection after binding comes from setSelection, not from the user
        private var pendingSelection = true

        fun bindParameter(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.parameterNameText).text = parameter.name

            val entries: Array<out String> =
                itemView.context.resources.getStringArray(R.array.carrier_connect_interfaces)
            val arrayAdapter: ArrayAdapter<String> =
                ArrayAdapter<String>(itemView.context, R.layout.item_spinner, entries)
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.valueSpinner).adapter = arrayAdapter

            // defaultValue is read as a plain index. A non-numeric value makes toInt throw, and an
            // index past the end of the array falls back to the first entry, so "5" with three
            // entries selects entry 0.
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
                    // value is overwritten even on the initial callback, so after a bind with an
                    // out-of-range default the parameter holds "0", not its old value.
                    parameter.value = position.toString()
                    // The first callback after bind leaves changed as it was, and every later one sets it.
                    if (!pendingSelection) parameter.changed = true
                    pendingSelection = false
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        /**
         * Called from unbind. Only the flag is reset; the old listener stays on the spinner until
         * the next bind replaces it.
         */
        fun resetSelection() {
            pendingSelection = true
        }
    }
}
