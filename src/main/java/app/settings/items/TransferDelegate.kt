/*
 * Edits the transfer settings of one parameter: a switch stored as "1" or "0", and two numeric
 * fields, period and change, each under its own key in the parameter's values map. bindItem
 * restores all three from the map before it attaches listeners, so restoring never marks the
 * parameter changed. Every later toggle or edit writes back and sets changed. unbindItem detaches
 * the switch listener and both text watchers, so a recycled holder stops writing into the previous
 * parameter.
 */
package app.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class TransferDelegate : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): TransferHolder =
        TransferHolder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        val vh = holder as TransferHolder
        vh.bindItem(value)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        val vh = holder as TransferHolder
        vh.unbindItem()
    }

    class TransferHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_transfer)) {

        /**
         * Kept so unbindItem can remove the same watcher instances; both are null while the holder
         * is unbound.
         */
        private var periodWatcher: TextWatcher? = null
        private var changeWatcher: TextWatcher? = null

        private fun onTransferChecked(
            item: VegaParameter,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            item.values["transfer_by_track"] = if (isChecked) "1" else "0"
            item.changed = true
        }

        fun bindItem(item: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.transfer_title).text = item.name

            // The listener is cleared first. Otherwise, setting isChecked on a recycled switch
            // would call the listener still tied to the previous parameter and mark that parameter
            // changed.
            itemView.findViewById<SwitchCompat>(ViewIds.transfer_by_track_switch).setOnCheckedChangeListener(null)
            // Only the exact string "1" turns the switch on; a missing key or "0" leaves it off.
            itemView.findViewById<SwitchCompat>(ViewIds.transfer_by_track_switch).isChecked = item.values["transfer_by_track"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.transfer_by_track_switch).setOnCheckedChangeListener { buttonView, isChecked ->
                onTransferChecked(item, buttonView, isChecked)
            }

            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_period_value)
                .setText(item.values["transfer_by_period"], TextView.BufferType.EDITABLE)
            // The watchers are created here but attached only after both texts are set, so setText
            // does not trigger them.
            periodWatcher = TransferPeriodWatcher(item)

            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_change_value)
                .setText(item.values["transfer_by_change"], TextView.BufferType.EDITABLE)
            changeWatcher = TransferChangeWatcher(item)

            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_period_value).addTextChangedListener(periodWatcher)
            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_change_value).addTextChangedListener(changeWatcher)
        }

        fun unbindItem() {
            itemView.findViewById<SwitchCompat>(ViewIds.transfer_by_track_switch).setOnCheckedChangeListener(null)
            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_change_value).removeTextChangedListener(changeWatcher)
            itemView.findViewById<TextInputEditText>(ViewIds.transfer_by_period_value).removeTextChangedListener(periodWatcher)
            // The references are cleared only after removal, because removal needs the same
            // instances that bindItem added.
            periodWatcher = null
            changeWatcher = null
        }

        private class TransferPeriodWatcher(private val item: VegaParameter) : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // An empty field is stored as "0", e.g. deleting "30" stores "0" while the field
                // shows nothing.
                item.values["transfer_by_period"] = if (s.isNotEmpty()) s.toString() else "0"
                item.changed = true
            }
        }

        private class TransferChangeWatcher(private val item: VegaParameter) : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Same rule as the period watcher, under the change key.
                item.values["transfer_by_change"] = if (s.isNotEmpty()) s.toString() else "0"
                item.changed = true
            }
        }
    }
}
