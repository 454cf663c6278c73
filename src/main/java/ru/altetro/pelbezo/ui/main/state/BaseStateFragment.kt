/*
 * Shows a list of parameters loaded from an XML resource and refreshes single rows as the
 * presenter reports new values. onViewCreated reads the resource id from the fragment's arguments
 * and then builds SystemAdapter, whose init asks SystemPresenter to parse that XML. showInfo later
 * passes each update to the adapter. The presenter is restarted on each resume and disposed on
 * each pause.
 */
package ru.altetro.pelbezo.ui.main.state

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actorinfo.ActorInfoView
import app.mvp.ToolbarConfig
import app.navigation.ViewIds
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.SystemPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import vega.parameter.VegaParameter

@ToolbarConfig
open class BaseStateFragment : BaseFragment(), ActorInfoView {

    @LayoutRes
    override val layoutResId: Int = R.layout.fragment_system

    private val presenter by moxyPresenter { scope.get<SystemPresenter>(SystemPresenter::class, null, null) }

    private var xmlResource: Int = 0

    override fun showInfo(parameter: VegaParameter) {
        val adapter = (view!!.findViewById<RecyclerView>(ViewIds.systemList).adapter as SystemAdapter)
        adapter.updateItem(parameter)

    }

    override fun onPause() {
        presenter.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.restart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the adapter is created below, because SystemAdapter's init reads
        // xmlResource to load its rows.
        xmlResource = getXmlResourceArg()

        with(requireView().findViewById<RecyclerView>(ViewIds.systemList)) {

            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = SystemAdapter()

        }

    }

    override fun showMessage(message: String) {
        view!!.findViewById<Toolbar>(ViewIds.toolbar).title = message
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var sensorsByKey: Map<VegaParameter.Index, VegaParameter>

        private var items: Array<VegaParameter>

        init {
            val items = presenter.loadSensors(
                parser = resources.getXml(xmlResource)
            )
            // associate keeps the last parameter for a repeated index, so duplicates in the XML
            // collapse to one row. items follows the map's order, which is the order in which each
            // index first appeared.
            sensorsByKey = items.toList().associate { it.index to it }
            this@SystemAdapter.items = sensorsByKey.values.toTypedArray()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SystemViewHolder =
            SystemViewHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SystemViewHolder).bind(items[position])
        }

        /**
         * Отобразить изменение [parameter]
         */
        fun updateItem(parameter: VegaParameter) {
            // A parameter whose index is not in the map is ignored. The stored object is changed
            // in place and only its own row is redrawn.
            sensorsByKey[parameter.index]?.let {
                it.value = parameter.defaultValue
                val index = items.indexOf(it)
                notifyItemChanged(index)
            }

        }

        /**
         * The map size always equals items.size, because items is built from the map's values.
         */
        override fun getItemCount(): Int = sensorsByKey.size

        inner class SystemViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {

            fun bind(item: VegaParameter?) = with(itemView) {
                findViewById<TextView>(ViewIds.title).text = item?.name
                findViewById<TextView>(ViewIds.subtitle).text = item?.defaultValue
            }
        }
    }
}
