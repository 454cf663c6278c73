/*
 * Binds one CAN setting row with two text fields, program value and frame interval, and mirrors
 * each into the parameter's values map under its key. bind loads each field and attaches its
 * watcher only after that, so loading is not counted as an edit. From then on, every text change
 * stores the new text and marks the parameter changed. With no spinners here, no suppression flag
 * is kept.
 */
package app.settings.items

import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class CanSettingAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): CanViewHolder {
        return CanViewHolder(parent)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as CanViewHolder).unbind()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as CanViewHolder).bindCan(parameter)
    }

    inner class CanViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_can)) {

        /**
         * Slot 0 holds the program value watcher and slot 1 the frame interval watcher, so unbind
         * removes the same instances.
         */
        private val watchers = arrayOfNulls<TextWatcher>(2)

        fun bindCan(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.canTitle).text = parameter.name


            // The watcher is created first but added only after setText, so filling the field does
            // not fire it.
            watchers[0] = ProgramValueWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.canProgramValue)
                .setText(SpannableStringBuilder(parameter.values["program_value"]))
            itemView.findViewById<TextInputEditText>(ViewIds.canProgramValue).addTextChangedListener(watchers[0])

            watchers[1] = FrameIntervalWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.canFrameInterval)
                .setText(SpannableStringBuilder(parameter.values["frame_interval"]))
            itemView.findViewById<TextInputEditText>(ViewIds.canFrameInterval).addTextChangedListener(watchers[1])
        }

        /** Removes the watchers, so the next bind's setText does not write into this parameter. */
        fun unbind() {
            itemView.findViewById<TextInputEditText>(ViewIds.canProgramValue).removeTextChangedListener(watchers[0])
            itemView.findViewById<TextInputEditText>(ViewIds.canFrameInterval).removeTextChangedListener(watchers[1])
        }

        /**
         * Bound to one parameter for its whole life; bind creates a fresh one each time.
         */
        inner class ProgramValueWatcher constructor(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Stores the text as typed, empty included, and marks the parameter changed on each
             * edit.
             */
            override fun afterTextChanged(editable: Editable) {
                parameter.values["program_value"] = editable.toString()
                parameter.isChanged = true
            }
        }

        inner class FrameIntervalWatcher constructor(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Same as the program value watcher, under frame_interval.
             */
            override fun afterTextChanged(editable: Editable) {
                parameter.values["frame_interval"] = editable.toString()
                parameter.isChanged = true
            }
        }
    }
}
