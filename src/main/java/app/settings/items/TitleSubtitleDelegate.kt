/*
 * Shows a parameter as a two-line item: its name as the title, and a disabled subtitle with a
 * fixed message followed by the parameter's viewType.
 */
package app.settings.items

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class TitleSubtitleDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): TitleSubtitleHolder =
        TitleSubtitleHolder(parent)

    /**
     * There is nothing to detach, because bindItem attaches no listeners.
     */
    override fun unbind(holder: RecyclerView.ViewHolder) {}

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        val vh = holder as TitleSubtitleHolder
        vh.bindItem(value)
    }

    class TitleSubtitleHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {

        fun bindItem(item: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.title).text = item.name
            itemView.findViewById<TextView>(ViewIds.subtitle).let {
                // The message is rebuilt from the item on each bind, so a recycled holder never
                // keeps the previous item's view type.
                it.text = "Неизвестный тип настройки ${item.viewType}"
                it.isEnabled = false
            }
        }
    }
}
