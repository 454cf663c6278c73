/*
 * Binds a scenario row with a single text field for the scenario_iridium_code entry of a
 * VegaParameter's values map. bind fills the field from the first parameter and attaches a watcher
 * that checks each edit and stores only accepted text.
 */
package scenario

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import app.scenario.ViewTypeDelegate
import app.utils.StringChecks
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class IridiumCodeAdapterDelegate : ViewTypeDelegate {

    /**
     * Only params[0] is used.
     */
    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        (holder as IridiumCodeViewHolder).bind(params[0])
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return IridiumCodeViewHolder(parent)
    }

    inner class IridiumCodeViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_iridium_code)) {

        // The last bind's watcher, removed by the next bind before it sets its text.
        private var watcher: TextWatcher? = null

        fun bind(param: VegaParameter) {
            // Removing the old watcher first keeps setText from sending this row's text into the
            // previously bound parameter.
            itemView.findViewById<EditText>(ViewIds.IRIDIUM_CODE_EDIT).removeTextChangedListener(watcher)
            itemView.findViewById<EditText>(ViewIds.IRIDIUM_CODE_EDIT)
                .setText(param.values["scenario_iridium_code"], TextView.BufferType.EDITABLE)
            // Added after setText, so filling the field is not checked or written back.
            itemView.findViewById<EditText>(ViewIds.IRIDIUM_CODE_EDIT).addTextChangedListener(
                IridiumCodeTextWatcher(itemView, param)
                    .also { watcher = it }
            )
        }

        private inner class IridiumCodeTextWatcher(private val view: View, private val param: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            /**
             * Text is accepted if it parses as an Int no greater than 254. For example, "254" is
             * stored, but "255" sets the field error and leaves the stored value as it was. Text
             * for which StringChecks.isEmpty holds also only sets the error.
             */
            override fun afterTextChanged(s: Editable) {
                val iridiumCode = s.toString()
                when {
                    StringChecks.isEmpty(iridiumCode) -> {
                        view.findViewById<EditText>(ViewIds.IRIDIUM_CODE_EDIT).error =
                            view.context.getString(R.string.scenario_iridium_code_error)
                    }
                    // a number too long for Int is out of range as well
                    iridiumCode.toIntOrNull()?.let { it <= 254 } == true -> {
                        param.values.put("scenario_iridium_code", iridiumCode)
                    }
                    else -> view.findViewById<EditText>(ViewIds.IRIDIUM_CODE_EDIT).error =
                        view.context.getString(R.string.scenario_iridium_code_error)
                }
            }
        }
    }
}
