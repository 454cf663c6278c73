/*
 * Edits three numeric fields of one parameter, time, distance and degree, each held under its own
 * key in the parameter's values map. bindItem fills each field from the map, then attaches a
 * watcher that copies later edits back into the map and marks the parameter changed. unbindItem
 * detaches the three watchers kept in the watchers array. A recycled holder is bound to another
 * parameter, so unbind must run before the next bind, or the old watchers would keep writing into
 * the previous parameter.
 */
package app.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class TrackRecordDelegate : ItemViewDelegate {

    override fun createViewHolder(parent: ViewGroup): TrackRecordHolder =
        TrackRecordHolder(parent)

    override fun bind(holder: RecyclerView.ViewHolder, value: VegaParameter) {
        val vh = holder as TrackRecordHolder
        vh.bindItem(value)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        val vh = holder as TrackRecordHolder
        vh.unbindItem()
    }

    class TrackRecordHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_track_record)) {

        /**
         * Slots 0, 1 and 2 hold the watchers for time, distance and degree, so unbindItem can
         * remove exactly the instances that bindItem added.
         */
        private val watchers: Array<TextWatcher?> = arrayOfNulls(3)

        fun bindItem(item: VegaParameter) {
            // The text is set before the watcher is attached, so showing the stored value does not
            // mark the parameter changed.
            itemView.findViewById<TextInputEditText>(ViewIds.track_record_time_value)
                .setText(item.values["track_record_time"], TextView.BufferType.EDITABLE)
            watchers[0] = TimeWatcher(item).also {
                itemView.findViewById<TextInputEditText>(ViewIds.track_record_time_value).addTextChangedListener(it)
            }
            itemView.findViewById<TextInputEditText>(ViewIds.track_record_distance_value)
                .setText(item.values["track_record_distance"], TextView.BufferType.EDITABLE)
            watchers[1] = DistanceWatcher(item).also {
                itemView.findViewById<TextInputEditText>(ViewIds.track_record_distance_value).addTextChangedListener(it)
            }
            itemView.findViewById<TextInputEditText>(ViewIds.track_record_degree_value)
                .setText(item.values["track_record_degree"], TextView.BufferType.EDITABLE)
            watchers[2] = DegreeWatcher(item).also {
                itemView.findViewById<TextInputEditText>(ViewIds.track_record_degree_value).addTextChangedListener(it)
            }
        }

        /**
         * Each slot is cleared after removal, so the holder keeps no reference to the unbound
         * parameter.
         */
        fun unbindItem() {
            itemView.findViewById<TextInputEditText>(ViewIds.track_record_time_value).removeTextChangedListener(watchers[0])
            watchers[0] = null

            itemView.findViewById<TextInputEditText>(ViewIds.track_record_distance_value).removeTextChangedListener(watchers[1])
            watchers[1] = null

            itemView.findViewById<TextInputEditText>(ViewIds.track_record_degree_value).removeTextChangedListener(watchers[2])
            watchers[2] = null
        }

        private class TimeWatcher(private val item: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            /**
             * An emptied field is stored as "0" while the field itself stays empty; typing "15"
             * stores "15". Every edit marks the parameter changed, even when the text ends up
             * equal to the stored value.
             */
            override fun afterTextChanged(s: Editable) {
                item.values["track_record_time"] = s.toString().ifEmpty { "0" }
                item.changed = true
            }
        }

        private class DistanceWatcher(private val item: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Same rule as TimeWatcher, under the distance key.
                item.values["track_record_distance"] = s.toString().ifEmpty { "0" }
                item.changed = true
            }
        }

        private class DegreeWatcher(private val item: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Same rule again, under the degree key.
                item.values["track_record_degree"] = s.toString().ifEmpty { "0" }
                item.changed = true
            }
        }
    }
}
