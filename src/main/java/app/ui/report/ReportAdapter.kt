package app.ui.report

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.items.Device
import app.model.ReportSensor
import app.model.UnitValue
import app.mvp.AdapterBinder
import o.h_2
import r7.l_2

class ReportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Keyed by view type. Only UnitValue.VALUE is registered, so any other type yields null here
     * and the !! below throws.
     */
    private val delegates = h_2<AdapterBinder>()

    private val reports = arrayListOf<Device>()

    init {
        delegates.l(UnitValue.VALUE, ReportItemDelegate())
    }

    fun setReports(reportSensors: ArrayList<ReportSensor>) {
        val oldSize = reports.size
        reports.clear()
        // Every old row is reported removed before the new rows are added.
        notifyItemRangeRemoved(0, oldSize)
        reports.addAll(l_2.w(reportSensors))
        notifyItemRangeInserted(oldSize, reports.size)
    }

    override fun getItemCount(): Int {
        return reports.size
    }

    override fun getItemViewType(position: Int): Int {
        return reports[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.f(getItemViewType(position))!!.bindViewHolder(holder, reports[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.f(viewType)!!.createViewHolder(parent)
    }

}
