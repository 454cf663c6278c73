/*
 * Binds one camera setting row with two spinners, for interface and dimension, and a text field
 * for the period. Each widget writes into the parameter's values map under its own key. bind loads
 * the stored indices and text first and attaches the listeners after that. Spinner listeners mark
 * the parameter changed only after the first selection callback since bind, but the period watcher
 * marks it on every edit. unbind detaches the period watcher and re-arms the flag that both
 * spinner listeners share.
 */
package app.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import app.navigation.ViewIds
import com.google.android.material.textfield.TextInputEditText
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

/**
 * Stateless delegate: the casts in bind and unbind assume the holder came from this
 * createViewHolder.
 */
class CameraSettingAdapter : ItemViewDelegate {
    override fun createViewHolder(parent: ViewGroup): CameraViewHolder {
        return CameraViewHolder(parent)
    }

    override fun unbind(holder: RecyclerView.ViewHolder) {
        (holder as CameraViewHolder).unbind()
    }

    override fun bind(holder: RecyclerView.ViewHolder, parameter: VegaParameter) {
        (holder as CameraViewHolder).bindCamera(parameter)
    }

    inner class CameraViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_settings_camera)) {

        /**
         * Keeps the period watcher between bind and unbind, so unbind can remove that same
         * instance.
         */
        private val watchers = arrayOfNulls<TextWatcher>(1)

        // Stays true until a spinner's first selection callback, so the initial selection is not reported as a change
        private var suppressEvents = true

        /**
         * Each widget gets its stored value before its listener is attached, so loading is not
         * counted as an edit.
         */
        fun bindCamera(parameter: VegaParameter) {
            itemView.findViewById<TextView>(ViewIds.cameraTitle).text = parameter.name

            val resources = itemView.context.resources
            val interfaces = resources.getStringArray(R.array.delta_connect_interfaces)
            val adapter = ArrayAdapter(
                itemView.context,
                R.layout.item_spinner, interfaces
            )
            adapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraInterface).adapter = adapter

            // The key must be present and hold a decimal integer, or !! or parseInt throws. An
            // index at or past the list end falls back to the first entry: with 3 interfaces, a
            // stored 5 selects 0.
            val selectedInterface = Integer.parseInt(parameter.values["camera_interface"]!!)

            if (selectedInterface >= interfaces.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraInterface).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraInterface)
                    .setSelection(selectedInterface)
            }

            // Both spinner listeners share this holder's suppressEvents, so whichever spinner
            // reports first clears the flag for both.
            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraInterface)
                .onItemSelectedListener = CameraInterfaceSelectListener(parameter, this)

            val dimensions = resources.getStringArray(R.array.camera_dimensions)
            val dimensionsAdapter = ArrayAdapter(
                itemView.context,
                R.layout.item_spinner, dimensions
            )
            dimensionsAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown)
            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraDimension).adapter = dimensionsAdapter

            // Same rules as the interface index: out of range selects 0, and the first callback
            // then writes "0" back into values.
            val selectedDimension =
                Integer.parseInt(parameter.values["camera_dimension"]!!)

            if (selectedDimension >= dimensions.size) {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraDimension).setSelection(0)
            } else {
                itemView.findViewById<AppCompatSpinner>(ViewIds.cameraDimension)
                    .setSelection(selectedDimension)
            }

            itemView.findViewById<AppCompatSpinner>(ViewIds.cameraDimension)
                .onItemSelectedListener = CameraDimensionSelectListener(parameter, this)


            // Filled before the watcher is added, so this setText leaves the parameter untouched.
            itemView.findViewById<TextInputEditText>(ViewIds.cameraPeriod)
                .setText(parameter.values["camera_period"], TextView.BufferType.EDITABLE)

            watchers[0] = CameraPeriodWatcher(parameter)
            itemView.findViewById<TextInputEditText>(ViewIds.cameraPeriod).addTextChangedListener(watchers[0])
        }

        /**
         * Detaches the period watcher so the next bind's setText cannot write into this parameter;
         * the spinner listeners are simply replaced on the next bind.
         */
        fun unbind() {
            itemView.findViewById<TextInputEditText>(ViewIds.cameraPeriod).removeTextChangedListener(watchers[0])
            watchers[0] = null

            suppressEvents = true
        }

        /**
         * Stores the picked position as decimal text under camera_interface, so position 2 becomes
         * "2".
         */
        inner class CameraInterfaceSelectListener constructor(
            private val parameter: VegaParameter,
            private val holder: CameraViewHolder
        ) : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                parameter.values["camera_interface"] = position.toString()
                // The first callback since bind or unbind leaves isChanged as it was; later ones set it.
                if (!holder.suppressEvents) parameter.isChanged = true
                holder.suppressEvents = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        inner class CameraDimensionSelectListener constructor(
            private val parameter: VegaParameter,
            private val holder: CameraViewHolder
        ) : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same flag handling as the interface listener, under camera_dimension.
                parameter.values["camera_dimension"] = position.toString()
                if (!holder.suppressEvents) parameter.isChanged = true
                holder.suppressEvents = false
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

        inner class CameraPeriodWatcher constructor(private val parameter: VegaParameter) : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            /**
             * Stores the text as typed, empty included, and marks the parameter changed on every
             * edit.
             */
            override fun afterTextChanged(editable: Editable) {
                parameter.values["camera_period"] = editable.toString()
                parameter.isChanged = true
            }
        }
    }
}
