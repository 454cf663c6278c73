/*
 * Shows the summary page title and an apply button. Pressing the button hands the first parameter
 * of the latest bind to clickListener.
 */
package scenario

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.scenario.ViewTypeDelegate
import kotlinx.android.synthetic.main.scenario_page_summary.view.*
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class SummaryPageDelegate(
    private val clickListener: (VegaParameter) -> Unit,
) : ViewTypeDelegate {

    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        val localHolder = holder as SummaryViewHolder
        // Only params[0] is used, so the list must not be empty.
        localHolder.bind(params[0])
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return SummaryViewHolder(parent)
    }

    inner class SummaryViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_summary)) {

        fun bind(param: VegaParameter) {
            itemView.txt_summary_title.text = itemView.context.getString(R.string.scenario_title_summary)
            // The lambda captures this bind's parameter and replaces any listener set by an
            // earlier bind.
            itemView.btn_apply.setOnClickListener { clickListener(param) }
        }
    }
}
