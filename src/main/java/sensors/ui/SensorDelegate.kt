/*
 * Fills one sensor row from a SensorReport. It first reads the sensor's version from
 * RegisterTable.sensorVersions and shows humidity only for version 100 and above. It then fills
 * the title, MAC, temperature and status. Temperature and humidity values of 150, -150, 151 and
 * 152 are replaced by fixed error strings, and an inactive sensor overrides the temperature text.
 * A click sends the sensor number into the PublishSubject supplied by the caller.
 */
package sensors.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mvp.AdapterBinder
import app.model.SensorReport
import app.navigation.ViewIds
import app.sensor.RegisterTable
import io.reactivex.subjects.PublishSubject
import ru.altetro.thermofleet.R
import app.ui.ViewType
import ui.inflate
import ui.setVisibleOrGone
import androidx.core.content.ContextCompat

/**
 * Every row bound by this delegate shares one onSensorClick, which emits sensor numbers, not
 * adapter positions.
 */
class SensorDelegate(val onSensorClick: PublishSubject<Int>) : AdapterBinder {

    /**
     * Both casts expect the adapter to send only sensor holders and SensorReport items here; any
     * other pairing throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, device: ViewType) {
        holder as SensorViewHolder
        holder.bind(device as SensorReport)
    }

    override fun createViewHolder(parent: ViewGroup) = SensorViewHolder(parent)

    inner class SensorViewHolder(
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(parent.inflate(
        R.layout.item_thermofleet
    )) {

        private val context = parent.context
        // All three status colors are resolved once per holder and reused on each bind.
        private val validColor = ContextCompat.getColor(context, android.R.color.holo_green_light)
        private val warningColor = ContextCompat.getColor(context, R.color.yellow)
        private val invalidColor = ContextCompat.getColor(context, android.R.color.holo_red_light)

        fun bind(sensorData: SensorReport) {

            // The key is the sensor number. A missing entry or non-numeric text throws.
            val version = RegisterTable.sensorVersions[sensorData.number.toString()]!!

            // The table holds the version as text, so it is parsed here before the numeric check.
            val sensorVersion = version.toInt()

            // Humidity is shown only for sensor versions of 100 and above.
            if (sensorVersion >= 100) {

                // Visibility is set in both branches because holders are recycled. Without the
                // else branch, a row reused for a sensor below version 100 would keep the humidity
                // fields visible.
                itemView.findViewById<TextView>(ViewIds.humidityTitle).setVisibleOrGone(true)
                itemView.findViewById<TextView>(ViewIds.humidityValue).setVisibleOrGone(true)

                // The raw number is written first and then replaced only when it matches one of
                // three codes: 151 gives the no-connection text, while a value such as 45.5 stays
                // as "45.5".
                itemView.findViewById<TextView>(ViewIds.humidityValue).text = sensorData.averageHumidity.toString()

                when {
                    sensorData.averageHumidity == 150f ->
                        itemView.findViewById<TextView>(ViewIds.humidityValue).text = context.getString(R.string.humidity_open_error)
                    sensorData.averageHumidity == 151f ->
                        itemView.findViewById<TextView>(ViewIds.humidityValue).text = context.getString(R.string.wireless_no_connection_error)
                    sensorData.averageHumidity == 152f ->
                        itemView.findViewById<TextView>(ViewIds.humidityValue).text = context.getString(R.string.humidity_unused_error)
                }

            } else {
                itemView.findViewById<TextView>(ViewIds.humidityTitle).setVisibleOrGone(false)
                itemView.findViewById<TextView>(ViewIds.humidityValue).setVisibleOrGone(false)
            }

            // Sensor number 0 is titled with 1.
            itemView.findViewById<TextView>(ViewIds.sensorTitle).text =
                context.getString(R.string.thermofleet_sensor_title_by_position, sensorData.number + 1)

            itemView.findViewById<TextView>(ViewIds.macText).text = sensorData.mac

            // The same pattern applies as for humidity, with four codes. The comparisons are
            // exact, so 150 and -150 map to different strings, and a value such as 149.9 is shown
            // as a number.
            itemView.findViewById<TextView>(ViewIds.temperatureText).text = sensorData.termo.toString()

            when {
                sensorData.termo == 150f ->
                    itemView.findViewById<TextView>(ViewIds.temperatureText).text = context.getString(R.string.wireless_open_error)
                sensorData.termo == -150f ->
                    itemView.findViewById<TextView>(ViewIds.temperatureText).text = context.getString(R.string.wireless_short_circuit_error)
                sensorData.termo == 151f ->
                    itemView.findViewById<TextView>(ViewIds.temperatureText).text = context.getString(R.string.wireless_no_connection_error)
                sensorData.termo == 152f ->
                    itemView.findViewById<TextView>(ViewIds.temperatureText).text = context.getString(R.string.wireless_unused_error)
            }

            // This check runs after the reading codes, so an inactive sensor always shows the
            // not-exist text, whatever its reading.
            if (!sensorData.active)
                itemView.findViewById<TextView>(ViewIds.temperatureText).text = context.getString(R.string.temperature_not_exist)

            // The listener is replaced on each bind, so the number it emits belongs to the report
            // currently shown in the holder.
            itemView.setOnClickListener { onSensorClick.onNext(sensorData.number) }

            // Any status other than ERROR or ATTENTION falls to the green "successful" branch.
            when (sensorData.sensorStatus) {
                SensorReport.SensorStatus.ERROR -> {
                    itemView.findViewById<TextView>(ViewIds.statusText).text = context.getString(R.string.error)
                    itemView.findViewById<TextView>(ViewIds.statusText).setTextColor(invalidColor)
                }
                SensorReport.SensorStatus.ATTENTION -> {
                    itemView.findViewById<TextView>(ViewIds.statusText).text = context.getString(R.string.attention)
                    itemView.findViewById<TextView>(ViewIds.statusText).setTextColor(warningColor)
                }
                else -> {
                    itemView.findViewById<TextView>(ViewIds.statusText).text = context.getString(R.string.successful)
                    itemView.findViewById<TextView>(ViewIds.statusText).setTextColor(validColor)
                }
            }

        }
    }
}
