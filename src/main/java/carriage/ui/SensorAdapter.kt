/*
 * Holds a fixed seven-row list for one device: a header at position 0, five sensor rows at 1 to 5
 * and a footer at 6. addItem must first receive a HEADER item, which builds the rows with
 * placeholders; later SENSOR and FOOTER items replace single positions. Each row's type picks the
 * delegate that creates and binds its holder.
 */
package carriage.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.model.SensorAlarmReport
import app.model.SensorReadings
import app.mvp.AdapterBinder
import app.ui.ViewType
import androidx.collection.SparseArrayCompat

class SensorAdapter : RecyclerView.Adapter<ViewHolder>() {
    private val items: MutableList<ViewType> = ArrayList()
    private val delegates: SparseArrayCompat<AdapterBinder> = SparseArrayCompat()

    companion object {
        const val HEADER = 1
        const val SENSOR = 2
        const val FOOTER = 3
    }

    /**
     * The keys must match the type values items report, because onCreateViewHolder and
     * onBindViewHolder look delegates up by it and the !! throws on an unknown type.
     */
    init {
        delegates.put(HEADER, HeaderDelegate())
        delegates.put(SENSOR, SensorDelegate())
        delegates.put(FOOTER, FooterDelegate())
    }

    fun addItem(viewType: ViewType) {
        when (viewType.type) {
            HEADER -> {
                // Before the first header the list is empty, so a SENSOR or FOOTER item arriving
                // first would throw IndexOutOfBoundsException.
                if (items.size < 7) {
                    // Заполняем пустыми объектами 6 позиций для датчиков( для нулевой)
                    val tempSensor = SensorAlarmReport(
                        0, "", 0f, "", arrayListOf("-1"), "", 0, 0
                    )
                    val tempFooter = SensorReadings(
                        0, "", 0f, "",
                        "", 0f, 0f, "",
                        "", 0f
                    )
                    items.add(viewType)
                    // All five slots share one placeholder whose alarms list is ["-1"], which
                    // SensorDelegate shows as blank door and alarm fields.
                    for (i in 1..5) {
                        items.add(i, tempSensor)
                    }
                    items.add(tempFooter)
                    notifyItemRangeInserted(0, items.size)
                } else {
                    items[0] = viewType
                    notifyDataSetChanged()
                }
            }
            SENSOR -> {
                // Sensor numbers are zero-based here: number 0 lands at position 1 and number 4 at
                // position 5.
                val index = (viewType as SensorAlarmReport).number + 1
                items[index] = viewType
                notifyDataSetChanged()
            }
            FOOTER -> {
                items[6] = viewType
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        delegates.get(getItemViewType(position))!!.bindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return delegates.get(viewType)!!.createViewHolder(parent)
    }

}
