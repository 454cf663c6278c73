/*
 * Shows a list of parameters read from an XML settings resource under a toolbar title set by the
 * presenter, and refreshes list items when the presenter pushes new parameter values. The inner
 * adapter asks the presenter to parse that XML when onViewCreated builds it, and keeps the
 * resulting list for its lifetime. updateSystem reaches the adapter through the RecyclerView and
 * merges incoming values into matching items. The presenter's restart and dispose calls bracket
 * every period in which the fragment is resumed.
 */
package ru.altetro.pelbezo.ui.main.thermalMaster

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.ToolbarConfig
import moxy.ktx.moxyPresenter
import thermalmaster.ThermalMasterView
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ThermalMasterPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import vega.parameter.VegaParameter

@ToolbarConfig
class ThermalMasterFragment : BaseFragment(), ThermalMasterView {

    override val layoutRes = R.layout.fragment_system
    private val xmlResource = R.xml.settings_thermal_master

    private val presenter: ThermalMasterPresenter by moxyPresenter {
        // The presenter instance is resolved from the fragment's scope and handed to
        // moxyPresenter, which binds it to this view.
        scope.get()
    }

    override fun onResume() {
        super.onResume()
        presenter.restart()
    }

    override fun onPause() {
        // dispose runs before super.onPause, the reverse of the order in onResume, so the
        // presenter stops before the fragment finishes pausing.
        presenter.dispose()
        super.onPause()
    }

    override val layoutResId get() = layoutRes

    override fun showTitle(message: String) {
        view!!.findViewById<Toolbar>(R.id.toolbar).title = message
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<RecyclerView>(R.id.recycler_view).apply {
                this.layoutManager = LinearLayoutManager(context)
                this.setHasFixedSize(true)
                this.adapter = SystemAdapter()
            }
        }
    }

    override fun updateSystem(parameter: VegaParameter) {
        // view!! throws if the presenter calls this while the fragment has no view, for instance
        // after onDestroyView.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recycler_view)
        // The cast relies on onViewCreated having installed a SystemAdapter on this RecyclerView.
        val systemAdapter = (recyclerView.adapter as SystemAdapter)
        systemAdapter.updateItem(parameter)
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<VegaParameter> = ArrayList()

        /**
         * This runs when onViewCreated constructs the adapter. Because SystemAdapter is an inner
         * class, presenter and resources belong to the fragment, so the fragment must already be
         * attached at this point.
         */
        init {
            items = presenter
                .loadSensors(
                    resources.getXml(xmlResource)
                )
        }

        // Copies the received values into every item with the same id and bits
        fun updateItem(parameter: VegaParameter) {
            // Several items may match one parameter and each receives the same values. A parameter
            // that matches no item is ignored.
            val list = items.filter {
                it.id == parameter.id && it.bits == parameter.bits
            }
            list.forEach { vegaParameter ->
                vegaParameter.values.clear()
                vegaParameter.values.putAll(parameter.values)
            }
            // A full refresh is requested only when at least one item changed; with 0 matches
            // nothing is redrawn.
            if (list.isNotEmpty()) {
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val currentItem = items[position]
            (holder as SystemViewHolder).bind(currentItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return SystemViewHolder(parent)
        }

        inner class SystemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {

            fun bind(thermalMaster: VegaParameter?) {
                // Only name and defaultValue are displayed, and a null parameter sets both texts
                // to null.
                itemView.findViewById<TextView>(R.id.title).text = thermalMaster?.name
                itemView.findViewById<TextView>(R.id.subtitle).text = thermalMaster?.defaultValue
            }
        }
    }
}
