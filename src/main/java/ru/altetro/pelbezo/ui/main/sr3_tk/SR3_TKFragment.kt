/*
 * Shows a list of parameters read from an XML resource and refreshes their values while the screen
 * is in the foreground. The adapter builds its fixed list once, from the presenter's parse of the
 * XML. onResume starts the presenter's loading and onPause stops it. Each parameter received in
 * between reaches the adapter through updateItem, which copies its values into the matching rows.
 */
package ru.altetro.pelbezo.ui.main.sr3_tk

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import app.navigation.ViewIds
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.Sr3_tkPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import sr3tk.Sr3TkView
import ui.inflate

@ToolbarConfig
class SR3_TKFragment : BaseFragment(), Sr3TkView {

    override val layoutRes = R.layout.fragment_system

    /**
     * Read only in the adapter's init block, so each new adapter parses it again.
     */
    private val xmlRes = R.xml.settings_sr3_tk

    private val presenter by moxyPresenter {
        scope.get<Sr3_tkPresenter>(Sr3_tkPresenter::class, null, null)
    }

    override fun showTitle(message: String) {
        view!!.findViewById<Toolbar>(ViewIds.toolbar).title = message
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creating the adapter here parses the XML at once, so the row list is complete before the
        // first layout.
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.systemList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = SystemAdapter()
    }

    override fun updateItem(parameter: VegaParameter) {
        val recyclerView = view!!.findViewById<RecyclerView>(ViewIds.systemList)
        val adapter = recyclerView.adapter as SystemAdapter
        adapter.updateItem(parameter)
    }

    override fun onPause() {
        // Loading runs only between onResume and onPause, which mirror each other.
        presenter.stopLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.startLoading()
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set once in init and never replaced, so row positions stay fixed; updates change values
         * inside these objects.
         */
        private var items: List<VegaParameter> = mutableListOf()

        init {
            val xml = resources.getXml(xmlRes)
            items = presenter.loadParameters(xml)
        }

        // Copies the received values into every parameter with the same id and bits
        fun updateItem(parameter: VegaParameter) {
            // A match needs both id and bits, so entries that share an id but have other bits are
            // left alone; for example, an incoming id 5 with bits 2 changes no row whose bits are
            // 3.
            val items = items.filter { it.id == parameter.id && it.bits == parameter.bits }
            items.forEach {
                it.values.clear()
                it.values.putAll(parameter.values)
            }
            // With no match the list is not redrawn.
            if (items.isNotEmpty()) notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as SystemViewHolder).bind(items[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return SystemViewHolder(parent)
        }

        inner class SystemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_title_subtitle)
        ) {
            /**
             * Shows name and defaultValue; a null parameter leaves both texts null.
             */
            fun bind(parameter: VegaParameter?) {
                itemView.findViewById<TextView>(ViewIds.title).text = parameter?.name
                itemView.findViewById<TextView>(ViewIds.subtitle).text = parameter?.defaultValue
            }
        }
    }
}
