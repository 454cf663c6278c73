/*
 * Shows read-only CAN version and date text for one settings row: the delegate inflates a holder,
 * bind casts it and fills two text views from the parameter's values map, and unbind does nothing,
 * as this row attaches no listener.
 */
package app.settings.items

import app.navigation.ViewIds
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ui.inflate
import vega.parameter.VegaParameter

import ru.altetro.thermofleet.R

class CanInfoItemDelegate : ItemViewDelegate {
    override fun unbind(holder: RecyclerView.ViewHolder) {
    }

    override fun bind(
        holder: RecyclerView.ViewHolder,
        parameter: VegaParameter
    ) {
        (holder as CanInfoViewHolder).bindCanInfo(parameter)
    }

    override fun createViewHolder(parent: ViewGroup): CanInfoViewHolder {
        return CanInfoViewHolder(parent)
    }

    inner class CanInfoViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_can_info)) {

        /**
         * Each text is built by formatting a string pattern with three map lookups; a key missing
         * from values passes null into the pattern rather than failing.
         */
        fun bindCanInfo(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.canCpuVersionText).text =
                itemView.context.getString(
                    R.string.can_cpu_version_pattern,
                    parameter.values["can_hardware_version"],
                    parameter.values["can_software_version"],
                    parameter.values["can_option_version"]
                )
            itemView.findViewById<TextView>(ViewIds.canDateText).text =
                itemView.context.getString(
                    R.string.can_date_pattern,
                    parameter.values["can_date_day"],
                    parameter.values["can_date_month"],
                    parameter.values["can_date_year"]
                )
        }

    }
}
