package app.ui.report

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.items.Device
import app.model.ReportSensor
import app.mvp.AdapterBinder
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import java.text.SimpleDateFormat
import java.util.Locale

class ReportItemDelegate : AdapterBinder {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: Device?) {
        // Both casts assume holders come from createViewHolder and items are ReportSensor.
        // Anything else, or null, throws.
        val reportHolder = holder as ReportViewHolder
        reportHolder.bind(item as ReportSensor)
    }

    override fun createViewHolder(parent: ViewGroup): ReportViewHolder {
        return ReportViewHolder(parent)
    }

    inner class ReportViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_report)) {

        /**
         * The texts are built by concatenation, not from string resources.
         */
        @SuppressLint("SetTextI18n")
        fun bind(report: ReportSensor) {
            itemView.findViewById<TextView>(ViewIds.timeTextView).text =
                SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(report.time.toDate())
            // sensorIndex is zero-based. Index 0 is shown as "№1".
            itemView.findViewById<TextView>(ViewIds.sensorNumberTextView).text = "Датчик №${report.sensorIndex + 1}"
            itemView.findViewById<TextView>(ViewIds.oldValueTextView).text = "Было:  ${report.oldValue}"
            itemView.findViewById<TextView>(ViewIds.newValueTextView).text = "Стало: ${report.newValue}"
        }

    }

}
