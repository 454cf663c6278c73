/*
 * Shows sensor state as a list whose first row is an alarm panel, the second a colored status line
 * and the rest plain "name : value" lines. onViewCreated reads the XML resource id from the
 * arguments and writes a title with a sensor count derived from that id. It then creates
 * WirelessAdapter, whose init has WirelessStatePresenter parse the XML. Loading starts on resume
 * and is cancelled on pause. Each result arrives through showDetail, which copies the new values
 * into the matching row object and redraws the list.
 */
package ru.altetro.pelbezo.ui.main.state

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actorinfo.ActorDetailView
import app.mvp.ToolbarConfig
import app.navigation.ViewIds
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.WirelessStatePresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import vega.parameter.VegaParameter

@ToolbarConfig(back = true)
class WirelessStateFragment : BaseFragment(), ActorDetailView {

    @LayoutRes
    override val layoutResId: Int = R.layout.fragment_wireless

    private val presenter by moxyPresenter {
        scope.get<WirelessStatePresenter>(WirelessStatePresenter::class, null, null)
    }

    private var xmlResource: Int = 0

    override fun showDetail(parameter: VegaParameter) {
        // The cast holds because onViewCreated installs a WirelessAdapter on this list.
        val adapter = (view!!.findViewById<RecyclerView>(ViewIds.wirelessList).adapter as WirelessAdapter)
        adapter.updateItem(parameter)
    }

    /**
     * Loading runs only while the fragment is resumed: it is cancelled here and started again in
     * onResume.
     */
    override fun onPause() {
        presenter.cancelLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.startLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be set before the title and the adapter below, since sensorsCount and
        // WirelessAdapter's init both read xmlResource.
        xmlResource = getXmlResourceArg()

        requireView().findViewById<TextView>(ViewIds.sensorTitle).text = getString(
            R.string.thermofleet_sensor_title_by_position,
            sensorsCount(xmlResource)
        )

        with(requireView().findViewById<RecyclerView>(ViewIds.wirelessList)) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = WirelessAdapter()
        }

    }




    override fun showMessage(message: String) {
        view!!.findViewById<Toolbar>(ViewIds.toolbar).title = message
    }

    /**
     * Maps each known sensor XML resource to the number shown in the title, and any other id to 1.
     * For example, thermofleet_sensor_4 yields 4.
     */
    private fun sensorsCount(id: Int): Int = when (id) {
        R.xml.thermofleet_sensor_2 -> 2
        R.xml.thermofleet_sensor_3 -> 3
        R.xml.thermofleet_sensor_4 -> 4
        R.xml.thermofleet_sensor_5 -> 5
        R.xml.thermofleet_sensor_6 -> 6
        R.xml.thermofleet_sensor_7 -> 7
        R.xml.thermofleet_sensor_8 -> 8
        R.xml.thermofleet_sensor_9 -> 9
        R.xml.thermofleet_sensor_10 -> 10
        else -> 1
    }




    /**
     * A back press asks the presenter for state and returns true instead of passing the press on.
     */
    override fun handleBackPressed(): Boolean {
        presenter.requestState()
        return true
    }

    inner class WirelessAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: MutableList<VegaParameter> = mutableListOf()

        init {
            // Rows are loaded once, when the adapter is built. Later updates only replace the
            // values of these objects and never add or remove rows.
            items = presenter.loadItemsFromXml(
                parser = resources.getXml(xmlResource)
            )
        }

        /**
         * The types come from getItemViewType, so the holder casts in onBindViewHolder always
         * match the holder created here.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                0 -> {
                    AlarmViewHolder(parent)
                }
                1 -> {
                    StatusViewHolder(parent)
                }
                else -> {
                    TitleValueViewHolder(parent)
                }
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            when (getItemViewType(position)) {
                0 -> {
                    (holder as AlarmViewHolder).bind(items[position])
                }
                1 -> {
                    (holder as StatusViewHolder).bind(items[position])
                }
                else -> {
                    (holder as TitleValueViewHolder).bind(items[position])
                }
            }

        }

        /**
         * The type depends only on position: position 0 is the alarm panel, 1 the status line, and
         * 2 and later are title-value lines, whatever the items contain.
         */
        override fun getItemViewType(position: Int): Int =
            when (position) {
                0 -> 0
                1 -> 1
                else -> 2
            }

        /**
         * Отобразить изменение [parameter]
         */
        fun updateItem(parameter: VegaParameter) {
            // Matches by id and stops at the first hit. The row object keeps its identity while
            // its values map is replaced in full, so keys missing from the update are dropped. The
            // whole list is redrawn because AlarmViewHolder also reads items[4], not only its own
            // item.
            for (item in items) {
                if (item.id == parameter.id) {
                    item.values.clear()
                    item.values.putAll(parameter.values)
                    notifyDataSetChanged()
                    break
                }
            }
        }

        /**
         * One row fewer than the number of loaded items is shown, so the last parsed parameter is
         * never bound. For example, 6 loaded items give 5 rows: the alarm panel, the status line
         * and three title-value lines.
         */
        override fun getItemCount(): Int = items.count() - 1

        inner class TitleValueViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.thermofleet_item_title_subtitle)) {

            fun bind(item: VegaParameter?) = with(itemView) {
                findViewById<TextView>(ViewIds.title).text = "${item?.name} : ${item?.defaultValue}"
            }
        }

        inner class StatusViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.thermofleet_item_title_subtitle)) {

            fun bind(item: VegaParameter?) = with(itemView) {

                // An empty defaultValue is shown as "Ошибка". An exception here, such as the null
                // check failing on item, falls back to the same text.
                val value: CharSequence = try {
                    item!!.defaultValue.ifEmpty {
                        "Ошибка"
                    }
                } catch (e: Exception) {
                    SpannableString("Ошибка")
                }

                val string = "${item!!.name} : $value"
                val spannableString = SpannableString(string)
                // Only the value part is colored, starting just after the name and " : " (3
                // characters). A value longer than one character is red, otherwise green: "0" is
                // green, while "12" or the "Ошибка" fallback is red. For example, name "T1" and
                // value "0" give "T1 : 0", spanned from 5 to 6.
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            this@WirelessStateFragment.requireContext(),
                            if (value.length > 1) {
                                android.R.color.holo_red_light
                            } else {
                                android.R.color.holo_green_light
                            }
                        )
                    ),
                    item.name.length + 3,
                    spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                findViewById<TextView>(ViewIds.title).text = spannableString

            }

        }

        inner class AlarmViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_alarm_sensor)) {

            fun bind(parameter: VegaParameter) = with(itemView) {

                // The chain text is "close" only when the map is non-empty and its sensor_chain
                // parses as true, which means a case-insensitive "true". An empty map or any other
                // text shows "open". A non-empty map without a sensor_chain key throws.
                if (parameter.values.size > 0) {
                    val isExists = parameter.values["sensor_chain"]!!.toBoolean()
                    if (isExists) {
                        findViewById<TextView>(ViewIds.sensorChain).text =
                            this@WirelessStateFragment.requireContext().getString(R.string.close)
                    } else {
                        findViewById<TextView>(ViewIds.sensorChain).text =
                            this@WirelessStateFragment.requireContext().getString(R.string.open)
                    }
                } else {
                    findViewById<TextView>(ViewIds.sensorChain).text =
                        this@WirelessStateFragment.requireContext().getString(R.string.open)
                }

                // sensor_autopsy is read only when the map has more than one entry, and the key
                // must then be present or the non-null assertion throws. True shows "yes" in red;
                // otherwise "no" is shown in green.
                if (parameter.values.size > 1 && parameter.values["sensor_autopsy"]!!.toBoolean()) {
                    findViewById<TextView>(ViewIds.sensorAutopsy).text =
                        this@WirelessStateFragment.requireContext().getString(R.string.yes)
                    findViewById<TextView>(ViewIds.sensorAutopsy).setTextColor(
                        ContextCompat.getColor(
                            this@WirelessStateFragment.requireContext(),
                            android.R.color.holo_red_light
                        )
                    )
                } else {
                    findViewById<TextView>(ViewIds.sensorAutopsy).text =
                        this@WirelessStateFragment.requireContext().getString(R.string.no)
                    findViewById<TextView>(ViewIds.sensorAutopsy).setTextColor(
                        ContextCompat.getColor(
                            this@WirelessStateFragment.requireContext(),
                            android.R.color.holo_green_light
                        )
                    )
                }

                // This follows the same rule as above, but for sensor_open, which needs more than
                // two entries.
                if (parameter.values.size > 2 && parameter.values["sensor_open"]!!.toBoolean()) {
                    findViewById<TextView>(ViewIds.sensorOpen).text =
                        this@WirelessStateFragment.requireContext().getString(R.string.yes)
                    findViewById<TextView>(ViewIds.sensorOpen).setTextColor(
                        ContextCompat.getColor(
                            this@WirelessStateFragment.requireContext(),
                            android.R.color.holo_red_light
                        )
                    )
                } else {
                    findViewById<TextView>(ViewIds.sensorOpen).text =
                        this@WirelessStateFragment.requireContext().getString(R.string.no)
                    findViewById<TextView>(ViewIds.sensorOpen).setTextColor(
                        ContextCompat.getColor(
                            this@WirelessStateFragment.requireContext(),
                            android.R.color.holo_green_light
                        )
                    )
                }

                // This runs last, so it overrides the chain text set above. When a fifth item
                // exists, has values, and its sensor_chain is exactly "0", the chain is shown as
                // not existing. It reads the adapter's item list, not the bound parameter.
                if (items.count() > 4 && items[4].values.size > 0) {
                    if (items[4].values["sensor_chain"] == "0") {
                        findViewById<TextView>(ViewIds.sensorChain).text =
                            this@WirelessStateFragment.requireContext().getString(R.string.not_exist)
                    }
                }

            }

        }

    }

}
