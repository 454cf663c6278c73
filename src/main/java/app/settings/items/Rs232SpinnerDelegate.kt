/*
 * Binds a spinner row that picks one entry of the rs232_types string array and stores its index as
 * text in parameter.value. The holder and its listener share skipSelection. The selection a
 * Spinner reports after bind is written without setting changed, while later picks set it. unbind
 * only resets that flag; the listener stays until the next bind replaces it.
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

class Rs232SpinnerDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): Rs232SpinnerHolder {
        return Rs232SpinnerHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as Rs232SpinnerHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as Rs232SpinnerHolder).unbind()
    }

    class Rs232SpinnerHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_delta_connect)) {
        private var skipSelection = true

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.textConnectTitle).text = parameter.name
            val rs232Types = itemView.context.resources.getStringArray(R.array.rs232_types)
            val adapter = ArrayAdapter<String>(itemView.context, R.layout.item_spinner, rs232Types)
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerRs232Type).adapter = adapter
            // defaultValue must parse as an Int or bind throws. An index at or past the array
            // size, e.g. 4 with four entries, selects entry 0 instead.
            val position = parameter.defaultValue.toInt()
            if (position >= rs232Types.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerRs232Type).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerRs232Type).setSelection(position)
            }
            itemView.findViewById<AppCompatSpinner>(ViewIds.spinnerRs232Type).onItemSelectedListener = Rs232SpinnerListener(parameter, this)
        }


        fun unbind() {
            skipSelection = true
        }

        class Rs232SpinnerListener(private val parameter: VegaParameter, private val holder: Rs232SpinnerHolder) : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            /**
             * Writes value even on the skipped first call, so if the spinner reports the fallback
             * selection after an out-of-range default, the stored value becomes the shown index,
             * here "0".
             */
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                parameter.value = position.toString()
                if (!holder.skipSelection) parameter.changed = true
                holder.skipSelection = false
            }
        }
    }
}
