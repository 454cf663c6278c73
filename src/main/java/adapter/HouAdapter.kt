/*
 * Rows come straight from the list last passed to setParameters. Each holder inflates its own row
 * layout and looks up its two text views again on every bind.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

/** The HOU screen's rows: each parameter's name and value; the whole list is replaced on each read. */
class HouAdapter : RecyclerView.Adapter<HouAdapter.ParameterViewHolder>() {

    private var parameters: List<VegaParameter> = emptyList()

    fun setParameters(parameters: List<VegaParameter>) {
        // Keeps the caller's list object itself; an empty list shows no rows. notifyDataSetChanged
        // rebinds every visible row, since no per-item change is reported.
        this.parameters = parameters
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = parameters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParameterViewHolder = ParameterViewHolder(parent)

    /**
     * position is always below getItemCount, which is parameters.size, so the index stays in
     * range.
     */
    override fun onBindViewHolder(holder: ParameterViewHolder, position: Int) = holder.bind(parameters[position])

    class ParameterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {
        fun bind(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.title).text = parameter.name
            itemView.findViewById<TextView>(ViewIds.subtitle).text = parameter.defaultValue
        }
    }
}
