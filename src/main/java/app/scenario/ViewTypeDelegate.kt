/*
 * Creates and binds one page type for ParamsAdapter, binding from the full parameter list.
 */
package app.scenario

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import vega.parameter.VegaParameter

interface ViewTypeDelegate {
    fun create(parent: ViewGroup): RecyclerView.ViewHolder
    fun bind(holder: RecyclerView.ViewHolder, items: List<VegaParameter>)
}
