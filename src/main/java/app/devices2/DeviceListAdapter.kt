package app.devices2

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import app.device.data.BondDescription
import app.device.data.Device
import app.mvp.AdapterBinder
import app.ui.ViewType
import androidx.collection.SparseArrayCompat
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * mAllItems holds every known entry and mVisibleItems the filtered subset on screen; adapter
 * positions index mVisibleItems.
 */
class DeviceListAdapter(clickListener: (Device) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private val mFilter = DeviceFilter()
    private val mVisibleItems = ArrayList<ViewType>()
    private val mAllItems = CopyOnWriteArrayList<ViewType>()
    private val delegates = SparseArrayCompat<AdapterBinder>()
    val scanEnableSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    init {
        delegates.put(TYPE_DESCRIPTION, DescriptionDelegate(scanEnableSubject))
        delegates.put(TYPE_DEVICE, DeviceDelegate(clickListener))
    }

    /**
     * An incoming entry equal to a visible Device updates that row in place; any other entry is
     * appended to both lists and to the end of the screen.
     * The exception is a Device the filter hides: it is only updated, and stays hidden.
     */
    fun updateDevices(devices: List<ViewType>) {
        for (device in devices) {
            val existing = mVisibleItems.firstOrNull { it == device }
            if (existing is Device) {
                // Only isEnabled is copied; the existing entry keeps its own name and address.
                existing.isEnabled = (device as Device).isEnabled
                notifyItemChanged(mVisibleItems.indexOf(existing))

            } else {
                val hidden = mAllItems.firstOrNull { it == device }
                if (hidden is Device) { hidden.isEnabled = (device as Device).isEnabled; continue }
                mAllItems.add(device)
                mVisibleItems.add(device)
                notifyItemInserted(mVisibleItems.size - 1)
            }
        }
    }

    fun filter(query: String) = mFilter.filter(query)

    override fun getItemCount(): Int = mVisibleItems.size

    /**
     * An item's type must be one registered in init (1 or 2), or the lookup below fails.
     */
    override fun getItemViewType(position: Int): Int = mVisibleItems[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.get(viewType)!!.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegates.get(getItemViewType(position))!!.bindViewHolder(holder, mVisibleItems[position])
    }

    /**
     * Resets both lists to a single not-bonded header.
     */
    fun clearList() {
        mVisibleItems.clear()
        mAllItems.clear()
        notifyDataSetChanged()
        mAllItems.add(BondDescription(false))
        mVisibleItems.add(BondDescription(false))
        notifyDataSetChanged()
    }

    override fun getFilter(): DeviceFilter = mFilter

    inner class DeviceFilter : Filter() {

        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = ArrayList<ViewType>()
            // A blank query restores every entry.
            if (constraint.isBlank()) {
                results.addAll(mAllItems)

            } else {
                val filteredResult = ArrayList<ViewType>()
                for (item in mAllItems) {
                    // The header always passes, so the title stays while filtering.
                    if (item is BondDescription) {
                        filteredResult.add(item)

                    } else {
                        // Case-insensitive match on name or address, e.g. "ab" matches address
                        // "AB:12".
                        if ((item as Device).name!!.contains(constraint, true) || item.address.contains(constraint, true)) {
                            filteredResult.add(item)
                        }
                    }
                }
                results.addAll(filteredResult)
            }

            // Filter runs this off the main thread; it only reads mAllItems and builds a new list,
            // and mVisibleItems changes only in publishResults.
            // mAllItems is copy-on-write, so an entry the main thread adds meanwhile does not
            // disturb the loop over it.
            return FilterResults().also {
                it.values = results
            }
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            mVisibleItems.clear()
            // With no results the list stays empty.
            if (results?.values != null) {
                val devices = results.values as ArrayList<ViewType>
                mVisibleItems.addAll(devices)
            }
            notifyDataSetChanged()
        }
    }


    companion object {
        private const val TYPE_DEVICE = 2
        private const val TYPE_DESCRIPTION = 1
    }

}
