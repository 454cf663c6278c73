/*
 * Builds the header rows of the device list: a bonded header whose title carries a device count,
 * and a found-devices header whose search text and progress bar follow the Boolean stream passed
 * in. Binding casts the holder and the item, then fills the title, and only the found-devices
 * header subscribes to the stream.
 */
package app.devices2

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.data.BondDescription
import app.mvp.AdapterBinder
import app.ui.ViewType
import io.reactivex.subjects.BehaviorSubject
import ru.altetro.thermofleet.R
import ui.inflate
import ui.setVisibleOrGone

class DescriptionDelegate(val scanEnableListener: BehaviorSubject<Boolean>) :
    AdapterBinder {

    override fun createViewHolder(parent: ViewGroup): DescriptionViewHolder =
        DescriptionViewHolder(parent)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as DescriptionViewHolder).bind(item as BondDescription)
    }

    inner class DescriptionViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_description_device_list)) {

        @SuppressLint("CheckResult")
        fun bind(item: BondDescription): Unit = with(itemView) {
            // Stores which header this view shows, so setSearchVisibility, which runs later from
            // the subscription, checks the kind the view holds at that moment rather than when it
            // subscribed.
            itemView.tag = item.isBonded
            if (item.isBonded) {
                findViewById<TextView>(R.id.title).text =
                    context.resources.getString(R.string.bonded_devices).format(item.count)



            } else {
                findViewById<TextView>(R.id.title).text =
                    context.resources.getString(R.string.founded_devices)
                // A BehaviorSubject hands a new subscriber its latest value at once, so the
                // indicator is set on bind if a scan state has already been emitted.
                scanEnableListener.subscribe {
                    setSearchVisibility(it)
                }
            }
        }

        // The search indicator is never shown in the bonded devices header.
        private fun setSearchVisibility(isVisible: Boolean) {
            val isBonded = itemView.tag as Boolean
            if (isBonded) {
                itemView.findViewById<TextView>(R.id.search_description).setVisibleOrGone(false)
                itemView.findViewById<ProgressBar>(R.id.search_refresher).setVisibleOrGone(false)

            } else {
                itemView.findViewById<TextView>(R.id.search_description).setVisibleOrGone(isVisible)
                itemView.findViewById<ProgressBar>(R.id.search_refresher).setVisibleOrGone(isVisible)
            }
        }
    }

}
