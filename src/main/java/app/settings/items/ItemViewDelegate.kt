package app.settings.items

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import vega.parameter.VegaParameter

/**
 * One row type of the settings list, bound to a single VegaParameter.
 */
interface ItemViewDelegate {
    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun unbind(holder: RecyclerView.ViewHolder)
    fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter)
}
