package app.ui.report

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewType
import app.model.ReportSensor
import app.mvp.AdapterBinder
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Binds one ReportSensor to an item_report row. The row shows its formatted timestamp, a one-based
 * sensor number and the previous and new idLora values.
 */
class ReportItemDelegate : AdapterBinder {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        val reportHolder = holder as ReportViewHolder
        // Both casts assume the adapter routes only ReportSensor items and this delegate's own
        // holders here.
        reportHolder.bind(item as ReportSensor)
    }

    override fun createViewHolder(parent: ViewGroup): ReportViewHolder {
        return ReportViewHolder(parent)
    }

    inner class ReportViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_report)) {

        @SuppressLint("SetTextI18n")
        fun bind(report: ReportSensor) {
            itemView.findViewById<TextView>(ViewIds.timeTextView).text =
                SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(report.dateTime.toDate())
            // The id is shown plus one, so a sensor with id 0 appears as №1.
            itemView.findViewById<TextView>(ViewIds.sensorNumberTextView).text = "Датчик №${report.id + 1}"
            itemView.findViewById<TextView>(ViewIds.oldValueTextView).text = "Было:  ${report.previousIdLora}"
            itemView.findViewById<TextView>(ViewIds.newValueTextView).text = "Стало: ${report.newIdLora}"
        }

    }

}
