/*
 * Shows a sequence of scenario pages where each item is a page-type number, and that number picks
 * one of six delegates to create and bind its view. Every page binds against the same parameter
 * list given to the constructor. setItems replaces the page order and redraws everything. Sensor
 * ids, names and events are read from resource arrays once, at construction, and both sensor page
 * delegates share them.
 */
package app.scenario

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import scenario.ActionAdapterDelegate
import scenario.IridiumCodeAdapterDelegate
import scenario.Sensor1PageDelegate
import scenario.Sensor2PageDelegate
import scenario.SubIdPageDelegate
import scenario.SummaryPageDelegate
import ru.altetro.thermofleet.R
import vega.parameter.VegaParameter

class ParamsAdapter(
    context: Context,
    private val mParams: List<VegaParameter>,
    saveClickListener:(VegaParameter)->Unit = {},
    paramSelectedListener:(VegaParameter)->Unit = {}
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private val sensorIds = context.resources.getIntArray(R.array.scenario_sensor_ids)
    private val sensorNames = context.resources.getStringArray(R.array.scenario_sensor_names)
    private val sensorEvents = context.resources.getStringArray(R.array.scenario_sensor_events)
    private val mItems = ArrayList<Int>()

    // getValue throws NoSuchElementException for a number with no entry, so setItems may only pass
    // the numbers 0 to 5.
    private val delegates = mapOf<Int, ViewTypeDelegate>(
        VIEW_TYPE_PAGE_SENSOR1 to Sensor1PageDelegate(
            sensorNames,
            sensorEvents,
            sensorIds
        ),
        VIEW_TYPE_PAGE_SENSOR2 to Sensor2PageDelegate(
            sensorNames,
            sensorEvents,
            sensorIds
        ),
        VIEW_TYPE_PAGE_ACTION to ActionAdapterDelegate(),
        VIEW_TYPE_PAGE_SUMMARY to SummaryPageDelegate(saveClickListener),
        VIEW_TYPE_PAGE_SUB_ID to SubIdPageDelegate(paramSelectedListener),
        VIEW_TYPE_PAGE_CODE to IridiumCodeAdapterDelegate()
        )


    fun setItems(pages: List<Int>) {
        mItems.clear()
        mItems.addAll(pages)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The page number itself is the view type. For example, items [0, 1, 5] make three pages:
        // sub-id, first sensor and summary.
        return mItems[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolderType = getItemViewType(position)
        // Binding passes the whole parameter list, not an item chosen by position.
        delegates.getValue(viewHolderType).bind(holder, mParams)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegates.getValue(viewType).create(parent)
    }

    companion object {
        private const val VIEW_TYPE_PAGE_SUB_ID = 0
        private const val VIEW_TYPE_PAGE_SENSOR1 = 1
        private const val VIEW_TYPE_PAGE_SENSOR2 = 2
        private const val VIEW_TYPE_PAGE_ACTION = 3
        private const val VIEW_TYPE_PAGE_CODE = 4
        private const val VIEW_TYPE_PAGE_SUMMARY = 5
    }
}
