/*
 * Shows a parameter that is a LinkContainer as a nested vertical list. The delegate creates
 * CompartmentHolder, and bind casts the holder back and hands it the parameter. bindItem then
 * builds a CompartmentAdapter over that parameter and attaches it to the inner RecyclerView.
 */
package app.settings.items

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.LinkContainer
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class CompartmentDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): CompartmentHolder =
        CompartmentHolder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        // The cast holds only for holders made by this delegate's createViewHolder; any other
        // holder type throws ClassCastException.
        val vh = holder as CompartmentHolder
        vh.bindItem(value)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        val vh = holder as CompartmentHolder
        vh.unbindItem()
    }

    class CompartmentHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_compartment)) {

        fun bindItem(item: VegaParameter) {
            // Throws ClassCastException if the parameter is not a LinkContainer.
            val parent = item as LinkContainer
            val compartmentListAdapter = CompartmentAdapter(parent)

            // Each bind sets a new layout manager and adapter, replacing those left from the
            // previous item.
            itemView.findViewById<RecyclerView>(ViewIds.compartment_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = compartmentListAdapter
            }
        }

        fun unbindItem() {
        }
    }
}
