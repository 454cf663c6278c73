/*
 * Binds one server setting row: an address field capped at 32 characters, a period field and a
 * protocol spinner. Each widget is mirrored into the parameter's values map under its key. bind
 * loads each widget from values before attaching its listener, so loading is not counted as an
 * edit. The text watchers mark the parameter changed on every edit, while the spinner listener
 * uses suppressEvents to skip its first callback since bind. unbind removes both watchers, clears
 * their slots and re-arms that flag.
 */
package app.settings.items

import android.text.Editable
import android.text.InputFilter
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
import com.google.android.material.textfield.TextInputLayout
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class ServerSettingAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): ServerViewHolder {
        return ServerViewHolder(parent)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as ServerViewHolder).unbind()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as ServerViewHolder).bindServer(parameter)
    }

    inner class ServerViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_server)) {

        /**
         * Slot 0 is the address watcher and slot 1 the period watcher, kept so unbind removes the
         * same instances.
         */
        private val watchers = arrayOfNulls<TextWatcher>(2)

        // Stays true until the spinner's first selection callback, so the initial selection is not reported as a change
        private var suppressEvents: Boolean = true

        fun bindServer(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.serverTitle).text = parameter.name

            itemView.findViewById<TextInputEditText>(ViewIds.serverAddress)
                .setText(parameter.values["server_address"], TextView.BufferType.EDITABLE)

            // The counter shows typed length against 32, and the LengthFilter below blocks typing
            // past 32, so the field and its counter use the same limit.
            itemView.findViewById<TextInputLayout>(ViewIds.serverAddressLayout).isCounterEnabled = true
            itemView.findViewById<TextInputLayout>(ViewIds.serverAddressLayout)
                .counterMaxLength = 32
            itemView.findViewById<TextInputEditText>(ViewIds.serverAddress).filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(32)
            )

            // Added after setText, so loading the stored address does not fire it.
            watchers[0] = AddressWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.serverAddress).addTextChangedListener(watchers[0])

            itemView.findViewById<TextInputEditText>(ViewIds.serverPeriod)
                .setText(parameter.values["server_period"], TextView.BufferType.EDITABLE)

            watchers[1] = PeriodWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.serverPeriod).addTextChangedListener(watchers[1])

            val protocols =
                itemView.context.resources.getStringArray(R.array.server_protocols)

            val adapter = ArrayAdapter(
                itemView.context,
                R.layout.item_spinner, protocols
            )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.serverProtocol).adapter = adapter

            // server_protocol must exist and be a decimal integer, or !! or parseInt throws. An
            // index at or past the protocol count selects 0, and the first callback stores "0"
            // back: a stored "4" with two protocols becomes "0".
            val selected = Integer.parseInt(parameter.values["server_protocol"]!!)

            if (selected >= protocols.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.serverProtocol).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.serverProtocol).setSelection(
                    selected
                )
            }

            itemView.findViewById<AppCompatSpinner>(ViewIds.serverProtocol)
                .onItemSelectedListener = ProtocolSelectListener(parameter, this)
        }

        /**
         * Must run before rebinding. Otherwise the old watchers stay on the fields, and the next
         * setText writes the new text into the previous parameter.
         */
        fun unbind() {
            itemView.findViewById<TextInputEditText>(ViewIds.serverAddress).removeTextChangedListener(watchers[0])
            watchers[0] = null

            itemView.findViewById<TextInputEditText>(ViewIds.serverPeriod).removeTextChangedListener(watchers[1])
            watchers[1] = null

            suppressEvents = true
        }

        inner class AddressWatcher constructor(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Stores the address text as typed, empty included, and marks the parameter changed on
             * every edit.
             */
            override fun afterTextChanged(editable: Editable) {
                parameter.values["server_address"] = editable.toString()
                parameter.isChanged = true
            }
        }

        inner class PeriodWatcher constructor(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val string = editable.toString()
                // An emptied field is stored as "0", not as an empty string, so this watcher never
                // stores a blank period; "15" stays "15".
                parameter.values["server_period"] = if (string.isNotEmpty()) string else "0"
                parameter.isChanged = true
            }
        }

        /**
         * Keeps the holder so it can read and clear that holder's suppressEvents flag.
         */
        inner class ProtocolSelectListener constructor(
            private val parameter: VegaParameter,
            private val holder: ServerViewHolder
        ) :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                parameter.values["server_protocol"] = position.toString()
                // The first callback after bind stores the position and leaves isChanged as it
                // was; every later one sets it true.
                if (!holder.suppressEvents) parameter.isChanged = true
                holder.suppressEvents = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }
}
