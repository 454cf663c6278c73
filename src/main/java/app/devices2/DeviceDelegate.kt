/*
 * Builds and binds the single-device rows of the device list: each row shows the name, the address
 * and a status icon tinted green when the device is enabled and red otherwise. A tap passes the
 * bound Device to the listener given to the constructor.
 */
package app.devices2

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.data.Device
import app.mvp.AdapterBinder
import app.ui.ViewType
import ru.altetro.thermofleet.R
import ui.inflate
import androidx.core.content.ContextCompat

class DeviceDelegate(private val clickListener: (Device) -> Unit) : AdapterBinder {

    override fun createViewHolder(parent: ViewGroup): DeviceViewHolder =
        DeviceViewHolder(parent)

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType) {
        (holder as DeviceViewHolder).bind(item as Device)
    }

    inner class DeviceViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_device)) {

        fun bind(item: Device) = with(itemView) {
            itemView.findViewById<TextView>(R.id.title).text = item.name ?: "Unknown device name"
            itemView.findViewById<TextView>(R.id.address).text = item.address
            itemView.findViewById<ImageView>(R.id.status).setColorFilter(
                ContextCompat.getColor(context, if (item.isEnabled) R.color.green else R.color.red)
            )
            // The listener is set again on each bind, so a recycled row reports the device it now
            // shows.
            itemView.setOnClickListener { clickListener(item) }
        }
    }

}
