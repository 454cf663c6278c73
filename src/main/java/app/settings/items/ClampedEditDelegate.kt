/*
 * Binds a numeric settings row: the holder fills the title and field from a VegaParameter, then
 * attaches a watcher that, after each edit, clamps the typed number to 30..65505 and writes it as
 * text to parameter.value, setting changed. The delegate only forwards bind and unbind to the
 * holder. unbind must run before the holder is bound again, or a watcher for an earlier parameter
 * would keep writing into it.
 */
package app.settings.items

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class ClampedEditDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): ClampedEditHolder {
        return ClampedEditHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as ClampedEditHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as ClampedEditHolder).unbind()
    }

    inner class ClampedEditHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_edit_text)) {
        /**
         * Held so unbind can remove the same watcher instance that bind added.
         */
        private var watcher: ClampedEditWatcher? = null

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).setInputType(InputType.TYPE_CLASS_NUMBER)
            itemView.findViewById<TextView>(ViewIds.textTitle).text = parameter.name
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).setText(parameter.defaultValue, TextView.BufferType.EDITABLE)
            // The watcher is added only after setText, so filling the field with defaultValue does
            // not mark the parameter changed.
            watcher = ClampedEditWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).addTextChangedListener(watcher)
        }

        fun unbind() {
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).removeTextChangedListener(watcher)
            watcher = null
        }

        inner class ClampedEditWatcher(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Only parameter.value is clamped; the text in the field stays as typed. Examples:
             * blank gives 30, "12" gives 30, "500" stays 500, "70000" gives 65505.
             */
            override fun afterTextChanged(s: Editable) {
                val max = 65505
                val min = 30

                // The field takes digits only, so text too long for an Int is past the maximum.
                var value = if (!s.toString().isBlank()) {
                    s.toString().toIntOrNull() ?: max
                } else {
                    min
                }
                when {
                    value < min -> {
                        value = min
                    }
                    value > max -> {
                        value = max
                    }
                }
                parameter.value = value.toString()
                parameter.changed = true
            }
        }
    }
}
