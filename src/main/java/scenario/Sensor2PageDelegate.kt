/*
 * Shows the second sensor condition of a scenario as a page, built from the same layout as the
 * first sensor page. Here the and-condition switch is visible and tied to
 * scenario_use_and_condition. create builds the holder, and bind passes it params[0]. The holder
 * fills the switch, both spinners and the value field from that parameter's values map. It then
 * attaches listeners that write every change back under the scenario_sensor_2 keys. Listeners left
 * over from the previous bind are detached first wherever a setter would otherwise fire them.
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

class Sensor2PageDelegate(
    private val mSensorNames: Array<String>,
    private val mSensorEvents: Array<String>,
    private val mSensorIds: IntArray,
) : ViewTypeDelegate {

    /**
     * Expects a holder built by create and a non-empty list; only the first parameter is read.
     */
    override fun bind(holder: RecyclerView.ViewHolder, params: List<VegaParameter>) {
        val localHolder = holder as Sensor2ViewHolder
        localHolder.bind(params[0])
    }

    override fun create(parent: ViewGroup): RecyclerView.ViewHolder {
        return Sensor2ViewHolder(parent)
    }

    inner class Sensor2ViewHolder(
        parent: ViewGroup,
    ) : RecyclerView.ViewHolder(parent.inflate(R.layout.scenario_page_sensor)) {

        // The last bind's watcher, removed by the next bind before it sets its text.
        private var watcher: TextWatcher? = null

        fun bind(param: VegaParameter) {
            itemView.txt_title.text = itemView.context.getString(R.string.scenario_title_sensor2)
            itemView.switch_and_condition.visibility = View.VISIBLE
            // The last bind's listener goes first, so setting the switch does not write into that
            // bind's parameter.
            itemView.switch_and_condition.setOnCheckedChangeListener(null)
            // Only the exact string "1" checks the switch; a missing key or any other value leaves
            // it off.
            itemView.switch_and_condition.isChecked = param.values["scenario_use_and_condition"] == "1"
            // Writes "1" or "0", the same encoding the line above reads.
            itemView.switch_and_condition.setOnCheckedChangeListener { buttonView, isChecked ->
                param.values.put("scenario_use_and_condition", if (isChecked) "1" else "0")
            }

            ArrayAdapter(itemView.context, R.layout.item_spinner, mSensorNames).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown)
                itemView.spinner_sensor.adapter = it
                itemView.spinner_sensor.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // Stores the sensor's id rather than its position, so mSensorIds must line
                        // up index for index with mSensorNames.
                        param.values.put("scenario_sensor_2_id", mSensorIds[position].toString())
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }
            }
            // The id key must exist and parse as an integer, or bind throws. An unknown id selects
            // position 0: with ids [3, 8], a stored "8" selects position 1 and a stored "4"
            // selects position 0.
            val sensorId = param.values["scenario_sensor_2_id"]!!.toInt()
            itemView.spinner_sensor.setSelection(mSensorIds.indexOf(sensorId).takeIf { it >= 0 } ?: 0)

            ArrayAdapter(itemView.context, R.layout.item_spinner, mSensorEvents).also {
                it.setDropDownViewResource(R.layout.item_spinner_dropdown)
                itemView.spinner_event.adapter = it
                itemView.spinner_event.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                        // The event is saved as its position in mSensorEvents, and the
                        // setSelection below reads it back the same way.
                        param.values.put("scenario_sensor_2_event", position.toString())
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) { }
                }
            }
            // Must be present and an integer within the event list, because it is passed straight
            // through as a position.
            itemView.spinner_event.setSelection(param.values["scenario_sensor_2_event"]!!.toInt())

            // Without removing the old watcher, setText would fire it and write this text into the
            // parameter of the previous bind.
            itemView.edit_value.removeTextChangedListener(watcher)
            itemView.edit_value.setText(param.values["scenario_sensor_2_value"], TextView.BufferType.EDITABLE)
            itemView.edit_value.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val value = s.toString()
                    // An emptied field is saved as "0", although the field itself shows nothing.
                    param.values.put("scenario_sensor_2_value", value.ifEmpty { "0" })
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }.also { watcher = it })
        }
    }
}
