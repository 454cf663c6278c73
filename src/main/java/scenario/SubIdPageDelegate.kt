/*
 * Lists each parameter it receives as a row with its name, a select button and a marker image.
 * Pressing the button passes that row's parameter to the listener given to the delegate. Each bind
 * rebuilds the rows from scratch.
 */
package scenario

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scenario.ViewTypeDelegate
import kotlinx.android.synthetic.main.scenario_page_subid.view.*
import kotlinx.android.synthetic.main.scenario_page_subid_item.view.*
import ru.altetro.thermofleet.R
import ui.inflate
import ui.setVisibleOrInvisible
import vega.parameter.VegaParameter

class SubIdPageDelegate(
    private val mParamSelectedListener: (VegaParameter) -> Unit,
) : ViewTypeDelegate {

    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        val localHolder = holder as SubIdViewHolder
        localHolder.bind(params)
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return SubIdViewHolder(parent)
    }

    inner class SubIdViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_subid)) {

        fun bind(params: List<VegaParameter>) {
            // Rows are added rather than reused, so without clearing, a rebind would append a
            // second copy of every row.
            itemView.list_subid.removeAllViews()

            LayoutInflater.from(itemView.context).also { i ->
                params.forEach { param ->
                    val view = i.inflate(R.layout.scenario_page_subid_item, itemView.list_subid, false)
                    view.txt_name.text = param.name
                    view.btn_select.setOnClickListener { mParamSelectedListener(param) }
                    // The marker's state depends on whether scenario_sensor_1_id differs from "0".
                    // Every parameter must carry that key, or bind throws.
                    view.img_set.setVisibleOrInvisible(param.values["scenario_sensor_1_id"]!! != "0")
                    itemView.list_subid.addView(view)
                }
            }
        }
    }
}
