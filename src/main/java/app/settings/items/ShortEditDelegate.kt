/*
 * Binds a short numeric settings row: the field takes digits only and at most four characters, so
 * the largest enterable value is 9999, with a counter showing the 4-character limit. Each edit is
 * copied as text into parameter.value and marks the parameter changed; an emptied field stores an
 * empty string. unbind removes the watcher before the holder is reused.
 */
package app.settings.items

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class ShortEditDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): ShortEditHolder {
        return ShortEditHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as ShortEditHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as ShortEditHolder).unbind()
    }

    inner class ShortEditHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_edit_text)) {
        /**
         * Held so unbind can remove the same instance.
         */
        private var watcher: ShortEditWatcher? = null

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).setInputType(InputType.TYPE_CLASS_NUMBER)
            itemView.findViewById<TextView>(ViewIds.textTitle).text = parameter.name
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).setText(parameter.defaultValue, TextView.BufferType.EDITABLE)
            // Assigning filters replaces any from the layout. The 4 here and counterMaxLength
            // below must stay equal, or the counter disagrees with what can be typed.
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).filters = arrayOf(InputFilter.LengthFilter(4))
            itemView.findViewById<TextInputLayout>(ViewIds.layoutValue).isCounterEnabled = true
            itemView.findViewById<TextInputLayout>(ViewIds.layoutValue).counterMaxLength = 4

            // Attached only after setText, so loading defaultValue into the field does not set
            // changed.
            watcher = ShortEditWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).addTextChangedListener(watcher)
        }

        fun unbind() {
            itemView.findViewById<TextInputEditText>(ViewIds.editValue).removeTextChangedListener(watcher)
            watcher = null
        }

        inner class ShortEditWatcher(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                parameter.value = s.toString()
                parameter.changed = true
            }
        }
    }
}
