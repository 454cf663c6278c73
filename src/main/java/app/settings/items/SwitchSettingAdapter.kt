/*
 * Binds a switch row whose parameter.value holds "2" for on and "1" for off. bind sets the label
 * and the checked state from defaultValue and attaches the listener after that, so the initial
 * state is not reported. Every later toggle writes "2" or "1" and marks the parameter changed.
 * unbind clears the listener, so the next bind's isChecked assignment cannot write into the
 * previous parameter.
 */
package app.settings.items

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class SwitchSettingAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): SwitchViewHolder {
        return SwitchViewHolder(parent)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as SwitchViewHolder).unbind()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as SwitchViewHolder).bindSwitch(parameter)
    }

    inner class SwitchViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_switch)) {

        fun bindSwitch(parameter: VegaParameter) {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).text = parameter.name

            // Only exactly "2" reads as checked; "1", empty or any other text shows the switch
            // off.
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).isChecked = parameter.defaultValue == "2"

            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener { compoundButton, isChecked ->
                onCheckedChanged(
                    parameter,
                    compoundButton,
                    isChecked
                )
            }
        }

        fun unbind() {
            itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch).setOnCheckedChangeListener(null)
        }

        private fun onCheckedChanged(
            parameter: VegaParameter, compoundButton: CompoundButton,
            isChecked: Boolean
        ) {
            parameter.value = if (isChecked) "2" else "1"
            parameter.isChanged = true
        }
    }
}
