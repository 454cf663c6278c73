/*
 * Binds a fuel connection row that edits two entries of a VegaParameter's values map: the spinner
 * writes the chosen index to "fuel_interface" and the text field writes a bus address to
 * "fuel_address". The holder shares a skipSelection flag with its spinner listener. The selection
 * reported right after bind is stored without marking the parameter changed, while later picks and
 * address edits set changed. unbind resets that flag and detaches the address watcher before the
 * holder is reused.
 */
package app.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class FuelConnectDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): FuelConnectHolder {
        return FuelConnectHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as FuelConnectHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as FuelConnectHolder).unbind()
    }

    class FuelConnectHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_fuel_connect)) {
        private var watcher: FuelAddressWatcher? = null
        /**
         * True on construction and after each unbind; the listener clears it on its first
         * callback.
         */
        private var skipSelection = true

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.textConnectTitle).text = parameter.name
            val interfaces = itemView.context.resources.getStringArray(R.array.fuel_connect_interfaces)
            val adapter = ArrayAdapter<String>(itemView.context, R.layout.item_spinner, interfaces)
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerFuelInterface).adapter = adapter

            // Throws if the key is missing or its text is not a whole number. An index past the
            // end of the resource array, such as 5 with three entries, falls back to the first
            // entry.
            val position = parameter.values["fuel_interface"]!!.toInt()
            if (position >= interfaces.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerFuelInterface).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerFuelInterface).setSelection(position)
            }

            // Set after setSelection. A Spinner reports its selection to the listener when laid
            // out, and skipSelection keeps that first report from counting as a user change.
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerFuelInterface).onItemSelectedListener = FuelInterfaceListener(parameter, this)

            itemView.findViewById<TextInputEditText>(ViewIds.editFuelAddress).setText(parameter.values["fuel_address"], TextView.BufferType.EDITABLE)

            // Attached after the address text is set, so loading the stored address does not mark
            // the parameter changed.
            watcher = FuelAddressWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.editFuelAddress).addTextChangedListener(watcher)
        }

        fun unbind() {
            skipSelection = true
            itemView.findViewById<TextInputEditText>(ViewIds.editFuelAddress).removeTextChangedListener(watcher)
            watcher = null
        }

        class FuelInterfaceListener(private val parameter: VegaParameter, private val holder: FuelConnectHolder) : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                parameter.values["fuel_interface"] = position.toString()
                if (!holder.skipSelection) parameter.changed = true
                holder.skipSelection = false
            }
        }

        class FuelAddressWatcher(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Empty text stores "0". A number in 0..127 is stored as typed, e.g. "45". A number
             * outside it, e.g. "200", leaves the stored address as it was and does not set
             * changed. Non-numeric text throws inside toInt and is dropped by the catch.
             */
            override fun afterTextChanged(s: Editable) {
                try {
                    if (s.isEmpty()) {
                        parameter.values["fuel_address"] = "0"
                        parameter.changed = true
                    } else {
                        val addr = s.toString().toInt()
                        if (addr in 0..127) {
                            parameter.values["fuel_address"] = addr.toString()
                            parameter.changed = true
                        }
                    }
                } catch (e: Exception) {
                    // input that is not a number is ignored
                }
            }
        }
    }
}
