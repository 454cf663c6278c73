/*
 * Fills the header row of the sensor list from a LoraDeviceStatus. The adapter hands over a holder
 * and an item, the delegate casts both, and the holder writes each field into the inflated layout.
 * The validity label and two numeric levels are shown green or red. A switch both shows and writes
 * a boolean in SettingsManager, which stays in place between binds and holders.
 */
package sensors.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import settings.SettingsManager
import app.mvp.AdapterBinder
import app.model.LoraDeviceStatus
import app.navigation.ViewIds
import ru.altetro.thermofleet.R
import app.ui.ViewType
import ui.inflate
import androidx.core.content.ContextCompat

class HeaderDelegate(
    private val settings: SettingsManager
) : AdapterBinder {

    /**
     * Both casts expect the adapter to send only header holders and LoraDeviceStatus items here;
     * any other pairing throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, device: ViewType) {
        holder as HeaderViewHolder
        holder.bind(device as LoraDeviceStatus)
    }

    override fun createViewHolder(parent: ViewGroup) = HeaderViewHolder(parent)

    /**
     * The holder is an inner class so bind can reach the delegate's settings.
     */
    inner class HeaderViewHolder(
        private val parent: ViewGroup
    ) : RecyclerView.ViewHolder(parent.inflate(
        R.layout.item_thermofleet_header
    )) {

        private val context = parent.context
        // These colors are resolved once, when the holder is created, and reused on every bind of
        // that holder.
        private val validColor = ContextCompat.getColor(context, android.R.color.holo_green_light)
        private val invalidColor = ContextCompat.getColor(context, android.R.color.holo_red_light)

        fun bind(headerSensor: LoraDeviceStatus) {

            itemView.findViewById<TextView>(ViewIds.serialNumberText).text = headerSensor.serialNumber

            itemView.findViewById<TextView>(ViewIds.deviceTimeText).text = headerSensor.deviceTime

            // firstLevel and secondLevel are passed as the two arguments of the cords_pattern
            // string resource.
            itemView.findViewById<TextView>(ViewIds.coordsText).text =
                context.getString(R.string.cords_pattern, headerSensor.firstLevel, headerSensor.secondLevel)

            // The enabled flag picks the label text and its color together, so the two always
            // match.
            if (headerSensor.enabled) {
                itemView.findViewById<TextView>(ViewIds.validityText).text = context.getString(R.string.valid)
                itemView.findViewById<TextView>(ViewIds.validityText).setTextColor(validColor)
            } else {
                itemView.findViewById<TextView>(ViewIds.validityText).text = context.getString(R.string.not_valid)
                itemView.findViewById<TextView>(ViewIds.validityText).setTextColor(invalidColor)
            }

            itemView.findViewById<TextView>(ViewIds.thirdLevelText).text = headerSensor.thirdLevel.toString()
            // The test is strictly less-than: 11.9 shows red, and 12.0 shows green.
            if (headerSensor.thirdLevel < 12f)
                itemView.findViewById<TextView>(ViewIds.thirdLevelText).setTextColor(invalidColor)
            else
                itemView.findViewById<TextView>(ViewIds.thirdLevelText).setTextColor(validColor)

            itemView.findViewById<TextView>(ViewIds.fourthLevelText).text = headerSensor.fourthLevel.toString()
            // The test is strictly less-than: 2.9 shows red, and 3.0 shows green.
            if (headerSensor.fourthLevel < 3f)
                itemView.findViewById<TextView>(ViewIds.fourthLevelText).setTextColor(invalidColor)
            else
                itemView.findViewById<TextView>(ViewIds.fourthLevelText).setTextColor(validColor)

            itemView.findViewById<TextView>(ViewIds.loraStateText).text = headerSensor.loraCommunicationState

            itemView.findViewById<TextView>(ViewIds.ignitionText).text = headerSensor.ignition

            val button = itemView.findViewById<SwitchCompat>(ViewIds.settingSwitch)

            // On a reused holder, the listener from an earlier bind fires here. It only writes
            // back the value just read from settings, so nothing changes.
            button.isChecked = settings.switchChecked

            // Each bind replaces the listener. A toggle is saved to settings and read back on the
            // next bind.
            button.setOnCheckedChangeListener { _, isChecked ->
                settings.switchChecked = isChecked
            }

        }
    }
}
