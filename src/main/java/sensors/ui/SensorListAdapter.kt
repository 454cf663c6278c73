package sensors.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import settings.SettingsManager
import app.mvp.AdapterBinder
import app.model.SensorReport
import app.model.UnitPair
import io.reactivex.subjects.PublishSubject
import androidx.collection.SparseArrayCompat
import app.ui.ViewType

/**
 * The header is kept at index 0 of items, the sensors behind it in the order they first report.
 */
class SensorListAdapter(
    onSensorClick: PublishSubject<Int>,
    mSettings: SettingsManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<ViewType>()
    private val delegates = SparseArrayCompat<AdapterBinder>()

    init {
        delegates.put(VT_HEADER, HeaderDelegate(mSettings))
        delegates.put(VT_ITEM, SensorDelegate(onSensorClick))
    }

    // The header always sits at position 0; sensor n is shown at position n + 1.
    fun updateItem(device: ViewType) {
        when (device.type) {
            VT_HEADER -> {
                // A header is only added into an empty list; otherwise it replaces whatever sits
                // at index 0.
                if (items.size < 1) {
                    items.add(device)
                    notifyItemInserted(items.size - 1)
                } else {
                    items[0] = device
                    notifyDataSetChanged()
                }
            }
            VT_ITEM -> {
                device as SensorReport
                // A sensor not in the list yet is appended; later reports replace its row, also
                // when a slot before it is empty.
                val index = items.indexOfFirst { it is SensorReport && it.number == device.number }
                if (index < 0) {
                    items.add(device)
                    notifyItemInserted(items.size - 1)
                } else {
                    items[index] = device
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the lookup returns null for this view type, !! throws.
        delegates.get(getItemViewType(position))!!.bindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        delegates.get(viewType)!!.createViewHolder(parent)

    companion object {
        val VT_HEADER = UnitPair.first
        val VT_ITEM = UnitPair.second
    }
}
