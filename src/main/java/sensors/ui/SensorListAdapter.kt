package sensors.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import settings.SettingsManager
import app.mvp.AdapterBinder
import app.model.SensorReport
import app.model.UnitPair
import events.ValueSubject
import o.h_2
import entity.Device

/**
 * Sensor n is kept at index n + 1 of items, behind the header at index 0.
 */
class SensorListAdapter(
    onSensorClick: ValueSubject<Int>,
    mSettings: SettingsManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<Device>()
    private val delegates = h_2<AdapterBinder>()

    init {
        delegates.l(VT_HEADER, HeaderDelegate(mSettings))
        delegates.l(VT_ITEM, SensorDelegate(onSensorClick))
    }

    // The header always sits at position 0; sensor n is shown at position n + 1.
    fun updateItem(device: Device) {
        when (device.viewType) {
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
                // A sensor whose slot is not in the list yet is appended, not placed at number +
                // 1; with only the header present, sensor 0 lands at index 1.
                if (items.size <= device.number + 1) {
                    items.add(device)
                    notifyItemInserted(items.size - 1)
                } else {
                    items[device.number + 1] = device
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the lookup returns null for this view type, !! throws.
        delegates.f(getItemViewType(position))!!.bindViewHolder(holder, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        delegates.f(viewType)!!.createViewHolder(parent)

    companion object {
        val VT_HEADER = UnitPair.first
        val VT_ITEM = UnitPair.second
    }
}
