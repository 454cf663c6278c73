/*
 * Lists carrier status parameters. The rows come from the status_carrier XML resource, parsed by
 * the presenter, and live readings later overwrite the values of matching rows. The presenter
 * starts loading on resume and calls showInfo for each parameter, which routes into
 * SystemAdapter.updateItem, and subscriptions are cleared on pause. SystemAdapter is an inner
 * class because its init needs the fragment's presenter and resources, so it can only be built
 * once the fragment is attached.
 */
package ru.altetro.pelbezo.ui.main.carrier

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.thermostat.ScreenView
import kotlinx.android.synthetic.main.fragment_system.*
import kotlinx.android.synthetic.main.item_title_subtitle.view.*
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.CarrierPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate

@ToolbarConfig
class CarrierFragment : BaseFragment(), ScreenView {

    override val layoutResId: Int = R.layout.fragment_system

    private val xmlResource = R.xml.status_carrier

    private val presenter: CarrierPresenter by moxyPresenter { scope.get<CarrierPresenter>() }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<VegaParameter> = ArrayList()

        /**
         * Each row shows the parameter's name and defaultValue, not the values map that updateItem
         * rewrites.
         */
        inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {
            fun bind(parameter: VegaParameter?) {
                itemView.tv_name.text = parameter?.name
                itemView.tv_value.text = parameter?.defaultValue
            }
        }

        /**
         * The row list is fixed here, and updateItem changes only the contents of existing items,
         * never the row count.
         */
        init {
            items = presenter.loadFromXml(resources.getXml(xmlResource))
        }

        // Copies the new values into every item with the same id and bits
        fun updateItem(parameter: VegaParameter) {
            var updated = false
            // For example, a parameter with id 5 and bits 3 refreshes every row with id 5 and bits
            // 3, while a row with id 5 and other bits is left alone; if nothing matches, no redraw
            // happens.
            items.filter { it.id == parameter.id && it.bits == parameter.bits }
                    .forEach {
                        it.values.clear()
                        it.values.putAll(parameter.values)
                        updated = true
                    }
            if (updated) {
                // A full refresh is used because several positions may have changed at once.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemViewHolder).bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(parent)
    }

    override fun showMessage(message: String) = toolbar.setTitle(message)

    override fun onPause() {
        presenter.clearSubscriptions()
        super.onPause()
    }

    override fun showInfo(parameter: VegaParameter) =
            (rv_system.adapter as SystemAdapter).updateItem(parameter)

    override fun onResume() {
        super.onResume()
        presenter.startLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_system.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = SystemAdapter()
        }
    }
}
