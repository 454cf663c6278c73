/*
 * Binds a header row that only shows a parameter's name; no listeners are attached, so unbind has
 * nothing to release.
 */
package app.settings.items

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class HeaderDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): HeaderHolder {
        return HeaderHolder(parent)
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as HeaderHolder).bind(parameter)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {

    }

    inner class HeaderHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_header)) {
        /**
         * A null parameter clears the header text, since the safe call yields null.
         */
        fun bind(parameter: VegaParameter?) {
            itemView.findViewById<TextView>(ViewIds.textHeader).text = parameter?.name
        }
    }
}
