/*
 * Binds a settings parameter to a spinner of connection interfaces read from a string array. The
 * chosen position is written back to the parameter's value as a string. Its changed flag is set
 * only for selections after the first callback following bind. unbind resets the holder's flag, so
 * a recycled holder treats the callback after its next bind as initial again.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ui.inflate

class ConnectInterfaceAdapter: ItemViewDelegate {

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as ConnectInterfaceViewHolder).reset()
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: VegaParameter) {
        (holder as ConnectInterfaceViewHolder).bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ConnectInterfaceViewHolder = ConnectInterfaceViewHolder(parent)

    inner class ConnectInterfaceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_settings_scd30_connect)
    ) {
        // The first selection after binding comes from setSelection, not from the user
        private var initialSelection = true

        fun bind(item: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.parameterName).text = item.name
            val items = itemView.context.resources.getStringArray(R.array.fuel_connect_interfaces)
            val adapter = ArrayAdapter(itemView.context, R.layout.item_spinner, items)
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.interfaceSpinner).adapter = adapter
            // defaultValue must parse as an integer or parseInt throws. An index at or past the
            // array end falls back to 0, so with three items "5" selects 0 and "2" selects 2.
            val interfaceIdx = Integer.parseInt(item.defaultValue)
            if (interfaceIdx >= items.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.interfaceSpinner).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.interfaceSpinner).setSelection(interfaceIdx)
            }
            itemView.findViewById<AppCompatSpinner>(ViewIds.interfaceSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>, selectedView: View?, selectedItemPosition: Int, selectedId: Long) {
                    // value is written on every callback, the initial one included. For example,
                    // default "1" records "1" without marking changed, then picking position 2
                    // stores "2" and sets changed.
                    item.value = selectedItemPosition.toString()
                    if (!initialSelection) item.changed = true
                    initialSelection = false
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        }

        fun reset() {
            initialSelection = true
        }
    }
}
