/*
 * Shows the first sensor condition of a scenario as one page, with a sensor spinner, an event
 * spinner and a value field, all bound to the first parameter the page receives. create builds the
 * holder, and bind hands that holder params[0]. The holder's bind fills each control from the
 * parameter's values map. It then attaches listeners that write each user change back into that
 * same map under the scenario_sensor_1 keys. The and-condition switch of the shared layout is
 * hidden on this page.
 */
package scenario

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.scenario.ViewTypeDelegate
import kotlinx.android.synthetic.main.scenario_page_sensor.view.*
import ru.altetro.thermofleet.R
import ui.inflate
import vega.parameter.VegaParameter

class Sensor1PageDelegate(
    private val mSensorNames: Array<String>,
    private val mSensorEvents: Array<String>,
    private val mSensorIds: IntArray,
) : ViewTypeDelegate {

    /**
     * Expects a holder built by create and a non-empty list; only the first parameter is used.
     */
    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        val localHolder = holder as Sensor1ViewHolder
        localHolder.bind(params[0])
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return Sensor1ViewHolder(parent)
    }

    /**
     * Inner, so the row can read the delegate's name, event and id arrays.
     */
    inner class Sensor1ViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_sensor)) {

        // The last bind's watcher, removed by the next bind before it sets its text.
        private var watcher: TextWatcher? = null

        fun bind(param: VegaParameter) {
            itemView.txt_title.text = itemView.context.getString(R.string.scenario_title_sensor1)
            itemView.switch_and_condition.visibility = View.GONE

            ArrayAdapter(itemView.context, R.layout.item_spinner, mSensorNames).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown)
                itemView.spinner_sensor.adapter = it
                itemView.spinner_sensor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Stores the sensor's id rather than its position, so mSensorIds must be
                        // index-aligned with mSensorNames.
                        param.values.put("scenario_sensor_1_id", mSensorIds[position].toString())
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }
            }
            // The id key must exist and hold an integer, or bind throws. An id not found in
            // mSensorIds falls back to the first entry: with ids [5, 9], a stored "9" selects
            // position 1 and a stored "7" selects position 0.
            val sensorId = param.values["scenario_sensor_1_id"]!!.toInt()
            itemView.spinner_sensor.setSelection(mSensorIds.indexOf(sensorId).takeIf { it >= 0 } ?: 0)

            ArrayAdapter(itemView.context, R.layout.item_spinner, mSensorEvents).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown)
                itemView.spinner_event.adapter = it
                itemView.spinner_event.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Unlike the sensor spinner, the event is kept as its position in
                        // mSensorEvents.
                        param.values.put("scenario_sensor_1_event", position.toString())
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }
            }
            // The stored event is used directly as a spinner position, so it must be present and
            // parse as an integer.
            itemView.spinner_event.setSelection(param.values["scenario_sensor_1_event"]!!.toInt())

            // Without this step, setText would fire the previous watcher and copy this parameter's
            // text into the parameter of the last bind.
            itemView.edit_value.removeTextChangedListener(watcher)
            itemView.edit_value.setText(param.values["scenario_sensor_1_value"], TextView.BufferType.EDITABLE)
            itemView.edit_value.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val value = s.toString()
                    // Clearing the field stores "0", while the field itself stays empty on screen.
                    param.values.put("scenario_sensor_1_value", value.ifEmpty { "0" })
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }.also { watcher = it })
        }
    }
}
