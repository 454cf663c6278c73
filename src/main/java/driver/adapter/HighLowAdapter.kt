/*
 * Shows up to four temperature ranges, each row with a number, an in-use switch and a two-thumb
 * slider with low and high labels. updateItems computes and dispatches a DiffUtil result against
 * the old contents, then replaces the adapter's own copy. Row controls write back into that copy:
 * the switch sets isInUse at once, and the slider stores its range only when a touch ends.
 * buildTemperatures reads the copy, so it reflects edits made since the last update.
 */
package driver.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.TemperatureState
import app.navigation.ViewIds
import diff.HighLowTemperatureDiffCallback
import com.google.android.material.slider.RangeSlider
import logging.Logger
import ru.altetro.thermofleet.R
import ui.inflate

class HighLowAdapter : RecyclerView.Adapter<HighLowAdapter.HighLowViewHolder>() {

  /**
   * Rows write back by number minus one, so item numbers must match list positions starting at 1.
   */
  private val items = mutableListOf<TemperatureState>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HighLowViewHolder {
    return HighLowViewHolder(parent)
  }

  override fun onBindViewHolder(holder: HighLowViewHolder, position: Int) {
    holder.bind(items[position])
  }

  override fun getItemCount(): Int = items.size

  fun updateItems(data: List<TemperatureState>) {
    // The diff runs while items still holds the old contents; clearing first would leave nothing
    // to compare against.
    val diff = DiffUtil.calculateDiff(HighLowTemperatureDiffCallback(data, items))
    diff.dispatchUpdatesTo(this)
    items.clear()
    items.addAll(data)
  }

  // Always returns four entries; missing ones get the default -40..40 range.
  fun buildTemperatures(): MutableList<TemperatureState> {
    val list = mutableListOf<TemperatureState>()
    // With two stored items, entries 1 and 2 copy their values and entries 3 and 4 take the
    // defaults; beyond four items, only the first four are read.
    for (index in 1..4) {
      list.add(if (index <= items.size) {
        TemperatureState().apply {
          number = index
          lowTemperature = items[index - 1].lowTemperature
          highTemperature = items[index - 1].highTemperature
          isInUse = items[index - 1].isInUse
        }
      } else
        TemperatureState().apply {
          number = index
          lowTemperature = -40f
          highTemperature = 40f
          isInUse = false
        }
      )
    }
    return list
  }

  inner class HighLowViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    parent.inflate(R.layout.high_low_temperature)
  ) {
    fun bind(parameter: TemperatureState) {
      itemView.findViewById<TextView>(ViewIds.numberText).text = parameter.number.toString()
      // The listeners of the item bound before go first, so they neither see this item's values
      // nor write into that item.
      itemView.findViewById<Switch>(ViewIds.inUseSwitch).setOnCheckedChangeListener(null)
      itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).clearOnSliderTouchListeners()
      itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).clearOnChangeListeners()
      itemView.findViewById<Switch>(ViewIds.inUseSwitch).isChecked = parameter.isInUse
      itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).values[0] = parameter.lowTemperature

      // A stored range of exactly 0..0 is treated as unset, so the row shows and sets -40..40
      // instead.
      if (parameter.lowTemperature ==0f && parameter.highTemperature==0f) {
        itemView.findViewById<TextView>(ViewIds.lowTemperatureText).text = (-40.0).toString()
        itemView.findViewById<TextView>(ViewIds.highTemperatureText).text = (40.0).toString()
        itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).setValues(-40f,40f)
      }
      else {
        itemView.findViewById<TextView>(ViewIds.lowTemperatureText).text = parameter.lowTemperature.toString()
        itemView.findViewById<TextView>(ViewIds.highTemperatureText).text = parameter.highTemperature.toString()
        itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).setValues(parameter.lowTemperature, parameter.highTemperature)
      }

      // Toggles are written straight into items, so they are kept even if the slider is never
      // touched.
      itemView.findViewById<Switch>(ViewIds.inUseSwitch)
        .setOnCheckedChangeListener { _, isChecked ->
          items[parameter.number - 1].isInUse = isChecked
        }

      // The touch listener stores the range only on release, while the change listener below only
      // refreshes the labels during a drag.
      itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).addOnSliderTouchListener(SliderListener(parameter))
      itemView.findViewById<RangeSlider>(ViewIds.temperatureSlider).addOnChangeListener { slider, value, fromUser ->
        Logger.e("value -> %s, values -> %s", value, slider.values)
        // values[0] is the low thumb and values[1] the high one, in the same order setValues uses
        // above.
        itemView.findViewById<TextView>(ViewIds.lowTemperatureText).text = slider.values[0].toString()
        itemView.findViewById<TextView>(ViewIds.highTemperatureText).text = slider.values[1].toString()
      }
    }

    /**
     * Keeps the item bound when the row was attached; its number picks the slot in items to
     * update.
     */
    inner class SliderListener(private val parameter: TemperatureState) : RangeSlider.OnSliderTouchListener {

      override fun onStartTrackingTouch(slider: RangeSlider) {
        Logger.e("START valueFrom -> %s; valueTo -> %s, values -> %s", slider.valueFrom, slider.valueTo, slider.values)

      }

      @SuppressLint("ResourceType")
      override fun onStopTrackingTouch(slider: RangeSlider) {
        Logger.e("STOP valueFrom -> %s; valueTo -> %s, values -> %s", slider.valueFrom, slider.valueTo, slider.values)
        // Only the final position on release is stored, not the intermediate drag values.
        items[parameter.number - 1].highTemperature = slider.values[1]
        items[parameter.number - 1].lowTemperature= slider.values[0]

        val states = arrayOf(intArrayOf(-40), intArrayOf(-39), intArrayOf(-38), intArrayOf(-37))
        val colors = intArrayOf(Color.RED, Color.RED, Color.RED, Color.RED)
        val colorStates = ColorStateList(states, colors)
        // The stroke color changes only when the high end ends above zero; otherwise the current
        // stroke stays.
        if (slider.values[1] > 0f) slider.setThumbStrokeColor(colorStates)
      }
    }
  }
}
