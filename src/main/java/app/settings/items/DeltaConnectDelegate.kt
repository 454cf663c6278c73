/*
 * Lets the user pick an interface for a parameter from a spinner filled from a string array
 * resource, and stores the chosen position as the parameter's value. bindItem sets the title, the
 * adapter and the starting selection, then attaches InterfaceSelectionListener. The listener
 * writes every selection to the parameter and marks it changed, except while the holder's
 * ignoreSelection flag is set. unbind sets the flag again, so the next bind starts in the same
 * state.
 */
package app.settings.items

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class DeltaConnectDelegate: ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): DeltaConnectHolder =
        DeltaConnectHolder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        val vh = holder as DeltaConnectHolder
        vh.bindItem(value)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        val vh = holder as DeltaConnectHolder
        vh.resetIgnoreSelection()
    }

    class DeltaConnectHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_delta_connect)) {

        // The first selection after binding does not mark the parameter as changed
        var ignoreSelection: Boolean = true

        fun bindItem(item: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.delta_connect_title).text = item.name
            val interfaces = itemView.context.resources.getStringArray(R.array.delta_connect_interfaces)
            val adapter = ArrayAdapter(itemView.context, R.layout.item_spinner, interfaces)
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.delta_connect_spinner).let {
                it.adapter = adapter
                // A stored index past the end of the array falls back to the first entry: with
                // three interfaces, a default of 5 selects position 0.
                val defaultValue = item.defaultValue.toInt()
                if (defaultValue >= interfaces.size) {
                    it.setSelection(0)
                } else {
                    it.setSelection(defaultValue)
                }
                it.onItemSelectedListener = InterfaceSelectionListener(item, this@DeltaConnectHolder)
            }
        }

        /**
         * Called from unbind. bindItem does not reset the flag itself, so the next bind relies on
         * this having run.
         */
        fun resetIgnoreSelection() {
            ignoreSelection = true
        }

        private class InterfaceSelectionListener(
            private val item: VegaParameter,
            private val holder: DeltaConnectHolder
        ) : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The value is written even on the ignored call, so after bind it already holds
                // the shown position, e.g. "0" when the default was out of range.
                item.value = position.toString()
                if (!holder.ignoreSelection) item.changed = true
                holder.ignoreSelection = false
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }
}
