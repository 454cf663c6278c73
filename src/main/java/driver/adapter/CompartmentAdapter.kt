/*
 * Renders one card per ThermoBoxInfo, showing a compartment title, a mode line (xoy), a setpoint,
 * up to four temperature readings and four lock indicators. The list lives in a private field that
 * only submitList replaces, after a DiffUtil pass with DriverDiffUtilCallBack has notified the
 * adapter. onBindViewHolder hands each item to the holder's parameter(), which sets every view on
 * each bind. Bound views are reused, so every colour, size and visibility is set on each bind.
 * formatTemperature and isErrorValue treat the sensor codes 150, -150, 151 and 152 as errors
 * instead of readings.
 */
package driver.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import callback.DriverDiffUtilCallBack
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DriverScreenPresenter.ThermoBoxInfo
import ui.inflate
import ui.setVisibleOrGone
import kotlin.math.floor

class CompartmentAdapter : RecyclerView.Adapter<CompartmentAdapter.CompartmentViewHolder>() {
    /**
     * Backing data read by getItemCount and onBindViewHolder; submitList is the only code that
     * changes it.
     */
    private val items = mutableListOf<ThermoBoxInfo>()

    /**
     * Inflates compartment_card without attaching it to the parent. Each bind looks its views up
     * again with findViewById.
     */
    inner class CompartmentViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        parent.inflate(R.layout.compartment_card, false)
    ) {
        private val context = parent.context

        // Shows or hides the mode, setpoint and tt values together with their labels, so a value
        // never appears without its label.
        private fun setViewsVisible(visible: Boolean) {
            this.itemView.findViewById<TextView>(R.id.compartment_xoy).setVisibleOrGone(visible)
            this.itemView.findViewById<TextView>(R.id.compartment_label_xoy).setVisibleOrGone(visible)
            this.itemView.findViewById<TextView>(R.id.compartment_setpoint).setVisibleOrGone(visible)
            this.itemView.findViewById<TextView>(R.id.compartment_label_setpoint).setVisibleOrGone(visible)
            this.itemView.findViewById<TextView>(R.id.compartment_tt).setVisibleOrGone(visible)
            this.itemView.findViewById<TextView>(R.id.compartment_label_tt).setVisibleOrGone(visible)
        }

        // Binds one item. Both branches of each colour or icon choice set a value, so nothing left
        // over from the previously bound item survives.
        fun parameter(parameter: ThermoBoxInfo) {
            // Title is the localized resource string, a space, then the number, e.g. number 2
            // gives "<string> 2".
            itemView.findViewById<TextView>(R.id.compartment_title).text = String.format(
                "${context.resources.getString(R.string.compatrment)} %s",
                parameter.number.toString()
            )

            itemView.findViewById<TextView>(R.id.compartment_tt).text = parameter.t

            itemView.findViewById<TextView>(R.id.compartment_xoy).text = parameter.xoy

            if (parameter.point.isNotEmpty()) {
                val value = floor(parameter.point.replace(",", ".").toDouble() * 10.0) / 10.0
                itemView.findViewById<TextView>(R.id.compartment_setpoint).text = String.format("%s%s", value, "\u2103")
                if (value < 0) {
                    itemView.findViewById<TextView>(R.id.compartment_setpoint).setTextColor(Color.BLUE)
                } else {
                    itemView.findViewById<TextView>(R.id.compartment_setpoint).setTextColor(Color.BLACK)
                }
            }

            // The trimmed mode text is compared with localized strings: defrost is red, cooling is
            // blue and anything else is black.
            if (parameter.xoy.trim() == context.resources.getString(R.string.defrost)) {
                itemView.findViewById<TextView>(R.id.compartment_xoy).setTextColor(Color.RED)
            } else if (parameter.xoy.trim() == context.resources.getString(R.string.cooling)) {
                itemView.findViewById<TextView>(R.id.compartment_xoy).setTextColor(Color.BLUE)
            } else {
                itemView.findViewById<TextView>(R.id.compartment_xoy).setTextColor(Color.BLACK)
            }

            // Each alarm's icon and label share one flag. doorsState is shown when at least one of
            // the four is visible and is hidden when none is.
            itemView.findViewById<ImageView>(R.id.switch1).setVisibleOrGone(parameter.isVisibleAlarm1)
            itemView.findViewById<TextView>(R.id.label_switch_1).setVisibleOrGone(parameter.isVisibleAlarm1)
            itemView.findViewById<ImageView>(R.id.switch2).setVisibleOrGone(parameter.isVisibleAlarm2)
            itemView.findViewById<TextView>(R.id.label_switch_2).setVisibleOrGone(parameter.isVisibleAlarm2)
            itemView.findViewById<ImageView>(R.id.switch3).setVisibleOrGone(parameter.isVisibleAlarm3)
            itemView.findViewById<TextView>(R.id.label_switch_3).setVisibleOrGone(parameter.isVisibleAlarm3)
            itemView.findViewById<ImageView>(R.id.switch4).setVisibleOrGone(parameter.isVisibleAlarm4)
            itemView.findViewById<TextView>(R.id.label_switch_4).setVisibleOrGone(parameter.isVisibleAlarm4)
            itemView.findViewById<TextView>(R.id.doorsState).setVisibleOrGone(
                parameter.isVisibleAlarm1 || parameter.isVisibleAlarm2 || parameter.isVisibleAlarm3 || parameter.isVisibleAlarm4
            )

            // Mode and setpoint views are hidden when the unit state is absent, unknown or reports no connection
            if (parameter.xoy.trim() == context.resources.getString(R.string.absent) || parameter.xoy == ""
                || parameter.xoy.trim() == context.resources.getString(R.string.unknown)
                || (floor(parameter.point.replace(",", ".")
                    .ifEmpty { "0" }.toFloat() * 10.0) / 10.0).toString() == "151.0" || parameter.point.trim() == "15100"
            ) {
                // Besides absent, empty or unknown mode, the setpoint alone can hide these views.
                // An empty point counts as "0", which does not hide them. "151,04" gives 1510.4,
                // floored to 1510, so "151.0", which hides them, and so does the literal "15100".
                setViewsVisible(false)
            } else {
                setViewsVisible(true)
            }

            // formatTemperature returns "" for an empty reading, a localized message for an error
            // code, or a one-decimal value with ℃.
            itemView.findViewById<TextView>(R.id.compartment_t1).text = formatTemperature(parameter.temperature1, context)
            itemView.findViewById<TextView>(R.id.compartment_t2).text = formatTemperature(parameter.temperature2, context)
            itemView.findViewById<TextView>(R.id.compartment_t3).text = formatTemperature(parameter.temperature3, context)
            itemView.findViewById<TextView>(R.id.compartment_t4).text = formatTemperature(parameter.temperature4, context)

            // Each reading and its label show only when the reading is non-empty. The colour reset
            // to black is later overridden by the sign and error checks.
            itemView.findViewById<TextView>(R.id.compartment_label_t1).setVisibleOrGone(parameter.temperature1.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t1).setVisibleOrGone(parameter.temperature1.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t1).setTextColor(Color.BLACK)

            itemView.findViewById<TextView>(R.id.compartment_label_t2).setVisibleOrGone(parameter.temperature2.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t2).setVisibleOrGone(parameter.temperature2.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t2).setTextColor(Color.BLACK)

            itemView.findViewById<TextView>(R.id.compartment_label_t3).setVisibleOrGone(parameter.temperature3.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t3).setVisibleOrGone(parameter.temperature3.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t3).setTextColor(Color.BLACK)

            itemView.findViewById<TextView>(R.id.compartment_label_t4).setVisibleOrGone(parameter.temperature4.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t4).setVisibleOrGone(parameter.temperature4.isNotEmpty())
            itemView.findViewById<TextView>(R.id.compartment_t4).setTextColor(Color.BLACK)

            // The placeholder is shown only when all four readings are empty.
            itemView.findViewById<TextView>(R.id.no_sensors_message)
                .text = context.getString(R.string.no_sensors_message)
            itemView.findViewById<TextView>(R.id.no_sensors_message).setVisibleOrGone(
                parameter.temperature1.isEmpty()
                        && parameter.temperature2.isEmpty()
                        && parameter.temperature3.isEmpty()
                        && parameter.temperature4.isEmpty()
            )

            // A true switch flag shows a black closed-lock icon and false shows a red open-lock
            // icon. The same rule repeats for switches 2 to 4.
            if (parameter.isSwitchAlarm1) {
                itemView.findViewById<ImageView>(R.id.switch1)
                    .setColorFilter(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<ImageView>(R.id.switch1).setImageResource(R.drawable.ic_lock_24px)
            } else {
                itemView.findViewById<ImageView>(R.id.switch1)
                    .setColorFilter(ContextCompat.getColor(context, R.color.red))
                itemView.findViewById<ImageView>(R.id.switch1).setImageResource(R.drawable.ic_lock_open_24px)
            }

            if (parameter.isSwitchAlarm2) {
                itemView.findViewById<ImageView>(R.id.switch2)
                    .setColorFilter(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<ImageView>(R.id.switch2).setImageResource(R.drawable.ic_lock_24px)
            } else {
                itemView.findViewById<ImageView>(R.id.switch2)
                    .setColorFilter(ContextCompat.getColor(context, R.color.red))
                itemView.findViewById<ImageView>(R.id.switch2).setImageResource(R.drawable.ic_lock_open_24px)
            }

            if (parameter.isSwitchAlarm3) {
                itemView.findViewById<ImageView>(R.id.switch3)
                    .setColorFilter(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<ImageView>(R.id.switch3).setImageResource(R.drawable.ic_lock_24px)
            } else {
                itemView.findViewById<ImageView>(R.id.switch3)
                    .setColorFilter(ContextCompat.getColor(context, R.color.red))
                itemView.findViewById<ImageView>(R.id.switch3).setImageResource(R.drawable.ic_lock_open_24px)
            }

            if (parameter.isSwitchAlarm4) {
                itemView.findViewById<ImageView>(R.id.switch4)
                    .setColorFilter(ContextCompat.getColor(context, R.color.black))
                itemView.findViewById<ImageView>(R.id.switch4).setImageResource(R.drawable.ic_lock_24px)
            } else {
                itemView.findViewById<ImageView>(R.id.switch4)
                    .setColorFilter(ContextCompat.getColor(context, R.color.red))
                itemView.findViewById<ImageView>(R.id.switch4).setImageResource(R.drawable.ic_lock_open_24px)
            }

            // Readings starting with "-" turn blue. The error code -150 also starts with "-", but
            // the error checks below run later and recolour it red, so this block must stay before
            // them.
            if (parameter.temperature1.startsWith("-")) {
                itemView.findViewById<TextView>(R.id.compartment_t1).setTextColor(Color.BLUE)
            } else {
                itemView.findViewById<TextView>(R.id.compartment_t1).setTextColor(Color.BLACK)
            }

            if (parameter.temperature2.startsWith("-")) {
                itemView.findViewById<TextView>(R.id.compartment_t2).setTextColor(Color.BLUE)
            } else {
                itemView.findViewById<TextView>(R.id.compartment_t2).setTextColor(Color.BLACK)
            }

            if (parameter.temperature3.startsWith("-")) {
                itemView.findViewById<TextView>(R.id.compartment_t3).setTextColor(Color.BLUE)
            } else {
                itemView.findViewById<TextView>(R.id.compartment_t3).setTextColor(Color.BLACK)
            }

            if (parameter.temperature4.startsWith("-")) {
                itemView.findViewById<TextView>(R.id.compartment_t4).setTextColor(Color.BLUE)
            } else {
                itemView.findViewById<TextView>(R.id.compartment_t4).setTextColor(Color.BLACK)
            }

            // The readings start at the layout's 30sp, whatever an earlier item left.
            itemView.findViewById<TextView>(R.id.compartment_t1).setTextSize(30f)
            itemView.findViewById<TextView>(R.id.compartment_t2).setTextSize(30f)
            itemView.findViewById<TextView>(R.id.compartment_t3).setTextSize(30f)
            itemView.findViewById<TextView>(R.id.compartment_t4).setTextSize(30f)

            // The isNotEmpty guard keeps isErrorValue from parsing "", which throws. An error in
            // t2 makes t2 red at 20sp and enlarges t1 to 40sp. If t1 is also an error, the next
            // block runs after this one and sets both to 20sp, so the order of these blocks
            // decides the final sizes.
            if (parameter.temperature2.isNotEmpty() && isErrorValue(parameter.temperature2)) {
                itemView.findViewById<TextView>(R.id.compartment_t2).setTextColor(Color.RED);
                itemView.findViewById<TextView>(R.id.compartment_t2).setTextSize(20f);
                itemView.findViewById<TextView>(R.id.compartment_t1).setTextSize(40f);
            }
            // With t1 "150" and t2 "21", t1 becomes red at 20sp and t2 shrinks to 20sp in its
            // normal colour.
            if (parameter.temperature1.isNotEmpty() && isErrorValue(parameter.temperature1)) {
                itemView.findViewById<TextView>(R.id.compartment_t1).setTextColor(Color.RED);
                itemView.findViewById<TextView>(R.id.compartment_t1).setTextSize(20f);
                itemView.findViewById<TextView>(R.id.compartment_t2).setTextSize(20f);
            }
            // For the t3/t4 pair, an error in either one shrinks both to 20sp and neither is
            // enlarged, unlike t1 with t2.
            if (parameter.temperature3.isNotEmpty() && isErrorValue(parameter.temperature3)) {
                itemView.findViewById<TextView>(R.id.compartment_t3).setTextColor(Color.RED);
                itemView.findViewById<TextView>(R.id.compartment_t3).setTextSize(20f);
                itemView.findViewById<TextView>(R.id.compartment_t4).setTextSize(20f);
            }
            if (parameter.temperature4.isNotEmpty() && isErrorValue(parameter.temperature4)) {
                itemView.findViewById<TextView>(R.id.compartment_t4).setTextColor(Color.RED);
                itemView.findViewById<TextView>(R.id.compartment_t4).setTextSize(20f);
                itemView.findViewById<TextView>(R.id.compartment_t3).setTextSize(20f);
            }
        }
    }

    /**
     * viewType is ignored; every row uses the same card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CompartmentViewHolder(parent)

    override fun onBindViewHolder(holder: CompartmentViewHolder, position: Int) {
        // Bind work is left to the holder; position indexes straight into the current list.
        holder.parameter(items[position])
    }

    override fun getItemCount() = items.size

    /**
     * DriverDiffUtilCallBack gets the new list first and the current items second. The computed
     * changes are dispatched while items still holds the old contents, and only then are the
     * elements copied in. Replacing the list object the caller passed in later does not affect the
     * adapter.
     */
    fun submitList(newList: List<ThermoBoxInfo>) {
        val diffResult = DiffUtil.calculateDiff(
            DriverDiffUtilCallBack(newList, this.items)
        )
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newList)
    }

    // Sensor error codes: 150 open, -150 short circuit, 151 no connection, 152 unused
    fun isErrorValue(temperature: String): Boolean {
        // Each call parses the text again after turning commas into dots, so a non-numeric string
        // throws NumberFormatException. Because it is an exact float match, "150,0" counts as an
        // error and "150,5" does not.
        return temperature.replace(",", ".").toFloat() == 150f
                || temperature.replace(",", ".").toFloat() == -150f
                || temperature.replace(",", ".").toFloat() == 151f
                || temperature.replace(",", ".").toFloat() == 152f
    }

    /**
     * Turns raw sensor text into display text; an empty string stays empty, so an absent sensor
     * shows nothing.
     */
    fun formatTemperature(temperatureData: String, context: Context): String {
        val temp =
            if (temperatureData.length > 0
            ){
                // Parsed as Float to match the error codes; the display value below is parsed
                // again as Double.
                val temperature = temperatureData.replace(",", ".").toFloat()
                var msg: String
                if (temperature == 150f) {
                    msg = context.getString(R.string.driver_screen_wireless_open_error)
                } else if (temperature == -150f) {
                    msg = context.getString(R.string.driver_screen_wireless_short_circuit_error)
                }
                else if (temperature == 151f) {
                    msg = context.getString(R.string.driver_screen_wireless_no_connection_error)
                } else if (temperature == 152f) {
                    msg = context.getString(R.string.driver_screen_wireless_unused_error)
                } else {
                    msg = ""
                }
                // An empty msg marks a value that is not an error code. It is then shown truncated
                // to one decimal: "4,56" gives 45.6, floored to 45, so "4.5℃", and "-0,05" gives
                // -0.5, floored to -1, so "-0.1℃".
                if (msg == "") {
                    msg = "${ floor(temperatureData.replace(",", ".")
                        .toDouble() * 10.0) / 10.0}" + "\u2103"
                }
                msg
            } else {
                ""
            }
        return temp
    }
}
