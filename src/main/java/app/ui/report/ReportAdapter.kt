/*
 * Shows a list of ReportSensor rows in a RecyclerView. Each row's view type selects an
 * AdapterBinder, which creates and binds the holder for that row.
 */
package app.ui.report

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.collection.SparseArrayCompat
import app.ui.ViewType
import app.model.ReportSensor
import app.model.UnitValue
import app.mvp.AdapterBinder

class ReportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegates = SparseArrayCompat<AdapterBinder>()

    private val reports = arrayListOf<ViewType>()

    init {
        // Only UnitValue.value has a binder, so an item of any other type makes get return null,
        // and the !! below then throws.
        delegates.put(UnitValue.value, ReportItemDelegate())
    }

    fun setReports(reportSensors: ArrayList<ReportSensor>) {
        val oldSize = reports.size
        reports.clear()
        // The old rows are removed and the new ones inserted as two separate notifications.
        notifyItemRangeRemoved(0, oldSize)
        reports.addAll(reportSensors.toList())
        notifyItemRangeInserted(0, reports.size)
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun getItemViewType(position: Int): Int {
        return reports[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.get(getItemViewType(position))!!.bindViewHolder(holder, reports[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.get(viewType)!!.createViewHolder(parent)
    }

}
