/*
 * Binds one APN settings row, whose address, username and password fields edit the values map of a
 * single VegaParameter under "apn_address", "apn_username" and "apn_password". bind fills each
 * field from its key and caps its length at 29, 15 and 15 characters, both in the layout counter
 * and with an InputFilter. It then attaches a watcher that writes every edit back to the map and
 * sets changed. unbind detaches those watchers and clears their slots. It must run before the
 * holder is bound again, because bind's setText calls would otherwise fire the old watchers and
 * write the new row's text into the previous parameter.
 */
package app.settings.items

import app.navigation.ViewIds
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout


import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R
import ui.inflate

class ApnSettingsAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): ApnViewHolder {
        return ApnViewHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as ApnViewHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as ApnViewHolder).unbind()
    }

    inner class ApnViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_apn)) {
        /**
         * Slot 0 holds the address watcher, slot 1 the username watcher and slot 2 the password
         * watcher. unbind relies on these same indexes to remove them.
         */
        private val textWatchers = arrayOfNulls<TextWatcher>(3)

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.item_apn_title).text = parameter.name
            // setText runs before the watcher is added, so loading a stored value does not mark
            // the parameter changed. A missing key yields null, which the text view shows as
            // empty.
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_address_value)
                .setText(parameter.values["apn_address"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_address_layout).isCounterEnabled = true
            // The counter only displays the limit, while the LengthFilter actually truncates typed
            // or pasted input. Filters set after setText do not shorten an already loaded value;
            // they apply to later edits only.
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_address_layout).counterMaxLength = 29
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_address_value)
                .filters = arrayOf(InputFilter.LengthFilter(29))
            textWatchers[0] = ApnAddressWatcher(parameter = parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_address_value).addTextChangedListener(textWatchers[0])
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_username_value)
                .setText(parameter.values["apn_username"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_username_layout).isCounterEnabled = true
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_username_layout).counterMaxLength = 15
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_username_value)
                .filters = arrayOf(InputFilter.LengthFilter(15))
            textWatchers[1] = ApnUsernameWatcher(parameter = parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_username_value).addTextChangedListener(textWatchers[1])
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_password_value)
                .setText(parameter.values["apn_password"], TextView.BufferType.EDITABLE)
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_password_layout).isCounterEnabled = true
            itemView.findViewById<TextInputLayout>(ViewIds.item_apn_password_layout).counterMaxLength = 15
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_password_value)
                .filters = arrayOf(InputFilter.LengthFilter(15))
            textWatchers[2] = ApnPasswordWatcher(parameter = parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_password_value).addTextChangedListener(textWatchers[2])
        }

        fun unbind() {
            // Each removal uses the exact watcher object that bind added, which is why the
            // watchers are kept in the array rather than recreated here.
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_address_value).removeTextChangedListener(textWatchers[0])
            textWatchers[0] = null
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_username_value).removeTextChangedListener(textWatchers[1])
            textWatchers[1] = null
            itemView.findViewById<TextInputEditText>(ViewIds.item_apn_password_value).removeTextChangedListener(textWatchers[2])
            textWatchers[2] = null
        }
    }
}

/**
 * Only afterTextChanged does work. It receives the whole current text, so the stored value is
 * always the full field contents, an empty string once the field is cleared. Any edit, even one
 * that restores the original text, sets changed.
 */
class ApnAddressWatcher(private val parameter: VegaParameter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        parameter.values["apn_address"] = s.toString()
        parameter.changed = true
    }
}

/**
 * Same pattern as the address watcher, applied to the "apn_username" key.
 */
class ApnUsernameWatcher(private val parameter: VegaParameter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        parameter.values["apn_username"] = s.toString()
        parameter.changed = true
    }
}

/**
 * Same pattern again, applied to the "apn_password" key.
 */
class ApnPasswordWatcher(private val parameter: VegaParameter) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        parameter.values["apn_password"] = s.toString()
        parameter.changed = true
    }
}
