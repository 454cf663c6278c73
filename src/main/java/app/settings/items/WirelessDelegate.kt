/*
 * Edits the wireless settings of one parameter: a MAC field run through an input mask, plus
 * period, power and sensitivity fields, each under its own key in the parameter's values map.
 * bindItem sets each field from the map before attaching its watcher. The watchers copy later
 * edits back and mark the parameter changed, and unbindItem removes all four and clears the
 * references. Period and power are clamped before storing, while sensitivity is stored as typed.
 * The clamped value goes only into the map, not back into the field.
 */
package app.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import com.redmadrobot.inputmask.MaskedTextChangedListener
import vega.parameter.VegaParameter

class WirelessDelegate : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): WirelessHolder = WirelessHolder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        val vh = holder as WirelessHolder
        vh.bindItem(value)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        val vh = holder as WirelessHolder
        vh.unbindItem()
    }

    class WirelessHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_wireless)) {
        private var macWatcher: TextWatcher? = null
        private var periodWatcher: TextWatcher? = null
        private var powerWatcher: TextWatcher? = null
        private var sensitivityWatcher: TextWatcher? = null

        fun bindItem(item: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.wireless_title).text = item.name
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_mac_value).setText(item.values["wireless_mac"], TextView.BufferType.EDITABLE)
            // The mask listener both formats the field and reports changes to MacValueListener. It
            // is attached only after setText, so showing the stored address does not call that
            // listener.
            macWatcher = MaskedTextChangedListener("[__]{:}[__]{:}[__]{:}[__]{:}[__]", itemView.findViewById<TextInputEditText>(ViewIds.wireless_mac_value), MacValueListener(item))
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_mac_value).addTextChangedListener(macWatcher)

            periodWatcher = WirelessPeriodWatcher(item)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_period_value).setText(item.values["wireless_period"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_period_value).addTextChangedListener(periodWatcher)

            powerWatcher = WirelessPowerWatcher(item)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_power_value).setText(item.values["wireless_power"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_power_value).addTextChangedListener(powerWatcher)

            sensitivityWatcher = WirelessSensitivityWatcher(item)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_sensitivity_value).setText(item.values["wireless_sensitivity"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_sensitivity_value).addTextChangedListener(sensitivityWatcher)
        }

        /**
         * Removal needs the same instances that bindItem added, so the references are cleared only
         * after all four are removed.
         */
        fun unbindItem() {
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_power_value).removeTextChangedListener(powerWatcher)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_period_value).removeTextChangedListener(periodWatcher)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_mac_value).removeTextChangedListener(macWatcher)
            itemView.findViewById<TextInputEditText>(ViewIds.wireless_sensitivity_value).removeTextChangedListener(sensitivityWatcher)
            powerWatcher = null
            periodWatcher = null
            macWatcher = null
            sensitivityWatcher = null
        }

        private class MacValueListener(private val item: VegaParameter): MaskedTextChangedListener.ValueListener {

            /**
             * Stores the mask's extracted value, not the formatted text. It marks the parameter
             * changed whether or not the mask is filled, so a partly typed address is saved too.
             */
            override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                item.values["wireless_mac"] = extractedValue
                item.changed = true
            }
        }

        private class WirelessPeriodWatcher(private val item: VegaParameter): TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Runs on every text change; an empty field leaves the stored period as it was.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var t = s.toString()
                if (t != "") {
                    // the field takes digits only, so a number too long for Int is past the maximum
                    if (t.toIntOrNull() == null) t = "255"
                    // Values are clamped to 0..255: "300" stores "255", and "42" stores "42".
                    if (t.toInt() < 0) t = "0"
                    if (t.toInt() > 255) t = "255"
                    item.values["wireless_period"] = t
                    item.changed = true
                }

            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        private class WirelessPowerWatcher(private val item: VegaParameter): TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Power is clamped to 2..20, and unparsable text becomes "20": "35" stores "20", "1"
             * stores "2", and "12" stores "12". An empty field stores nothing.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var t = s.toString()
                if (t != "") {
                    if (t.toIntOrNull() == null) t = "20"
                    if (t.toInt() > 20) t = "20"
                    if (t.toInt() < 2) t = "2"
                    item.values["wireless_power"] = t
                    item.changed = true
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        private class WirelessSensitivityWatcher(private val item: VegaParameter): TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            /**
             * Unlike period and power, there is no range check, and an empty field is stored as an
             * empty string.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.values["wireless_sensitivity"] = s.toString()
                item.changed = true
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
    }
}
