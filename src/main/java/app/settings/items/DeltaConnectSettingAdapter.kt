/*
 * Binds a row with a single spinner that picks a camera type from a string array. The initial
 * selection comes from parameter.defaultValue, while each pick is written to parameter.value as
 * its index in decimal text. The listener marks the parameter changed only after its first
 * callback since bind. unbind just re-arms that suppression, because each bind replaces the
 * spinner listener.
 */
package app.settings.items

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class DeltaConnectSettingAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): DeltaConnectViewHolder {
        return DeltaConnectViewHolder(parent)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as DeltaConnectViewHolder).unbind()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as DeltaConnectViewHolder).bindDeltaConnect(parameter)
    }

    inner class DeltaConnectViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_delta_connect)) {

        // Stays true until the spinner's first selection callback, so the initial selection is not reported as a change
        private var suppressEvents = true

        fun bindDeltaConnect(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.deltaConnectTitle).text = parameter.name

            val types =
                itemView.context.resources.getStringArray(R.array.camera_types)
            val adapter = ArrayAdapter(
                itemView.context,
                R.layout.item_spinner, types
            )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraType).adapter = adapter

            // defaultValue must be decimal text, or parseInt throws. An index at or past the array
            // size selects entry 0, so "7" with four types shows the first.
            val selectedType = Integer.parseInt(parameter.defaultValue)

            if (selectedType >= types.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraType).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraType).setSelection(selectedType)
            }

            // Attached after setSelection; the flag absorbs the one callback that reports the
            // selection set above.
            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraType)
                .onItemSelectedListener = CameraTypeSelectListener(parameter, this)
        }

        /**
         * Re-arms suppression so the next bound parameter's initial selection is not recorded as a
         * change.
         */
        fun unbind() {
            suppressEvents = true
        }

        inner class CameraTypeSelectListener constructor(
            private val parameter: VegaParameter,
            private val holder: DeltaConnectViewHolder
        ) : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position as decimal text, e.g. the first entry becomes "0"; the first callback
                // after bind records it without marking the parameter changed.
                parameter.value = position.toString()
                if (!holder.suppressEvents) parameter.isChanged = true
                holder.suppressEvents = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }
    }
}
