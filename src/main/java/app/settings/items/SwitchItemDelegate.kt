/*
 * Shows a boolean parameter as a switch. bind sets the label and checked state from defaultValue
 * and then attaches a listener that stores "1" or "0" and marks the parameter changed. unbind
 * removes that listener.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import ui.inflate
import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R

class SwitchItemDelegate : ItemViewDelegate {
    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as SwitchViewHolder).resetListener()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as SwitchViewHolder).bindParameter(parameter)
    }

    override fun createViewHolder(parent: ViewGroup): SwitchViewHolder {
        return SwitchViewHolder(parent)
    }

    inner class SwitchViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_switch)) {

        fun bindParameter(parameter: VegaParameter) {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).text = parameter.name

            // isChecked is set before the listener is attached, and unbind has already cleared the
            // previous listener. The programmatic check therefore fires no callback and need not
            // be filtered as in the spinner items. Only the exact string "1" counts as on.
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).isChecked =
                parameter.defaultValue == "1"

            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener { _, isChecked ->
                parameter.value = if (isChecked) "1" else "0"
                parameter.changed = true
            }
        }

        fun resetListener() {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener(null)
        }

    }
}
