/*
 * Binds an on/off row to the "powersave_wake_with_ignition" entry of a parameter's values map,
 * storing "1" when checked and "0" when not, and setting changed on every toggle.
 */
package app.settings.items

import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class SwitchDelegate : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): SwitchHolder {
        return SwitchHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as SwitchHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as SwitchHolder).unbind()
    }

    class SwitchHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_switch)) {

        fun bind(parameter: VegaParameter) {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).text = parameter.name
            // Any stored text other than "1", including a missing key, shows unchecked. This runs
            // before the new listener is set and after unbind cleared the old one, so restoring
            // the state never writes into a parameter.
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).isChecked = parameter.values["powersave_wake_with_ignition"] == "1"
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener { buttonView, isChecked ->
                parameter.values["powersave_wake_with_ignition"] = if (isChecked) "1" else "0"
                parameter.changed = true
            }
        }

        fun unbind() {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener(null)
        }
    }
}
