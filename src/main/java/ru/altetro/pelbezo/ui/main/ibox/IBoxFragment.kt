/*
 * Shows a list of parameters that the presenter parses from an XML resource, in a RecyclerView
 * with three row kinds: title/subtitle rows, header rows and flag rows tinted green or red. The
 * presenter's loading starts on each resume and is cancelled on each pause, and the values it
 * pushes arrive through updateItem, which copies them into the matching items and redraws the
 * list. onViewCreated resolves the two colors before it builds the adapter, and the adapter reads
 * its items once, when it is constructed.
 */
package ru.altetro.pelbezo.ui.main.ibox

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ibox.IBoxView
import kotlinx.android.synthetic.main.fragment_system.*
import kotlinx.android.synthetic.main.item_flags.view.*
import kotlinx.android.synthetic.main.item_header.view.*
import kotlinx.android.synthetic.main.item_title_subtitle.view.*
import moxy.ktx.moxyPresenter
import app.sensor.ValueType
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.IBoxPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import ui.setVisibleOrGone
import vega.parameter.VegaParameter

class IBoxFragment : BaseFragment(), IBoxView {

    /**
     * The presenter comes from the fragment's scope, and Moxy keeps it for the life of the view.
     */
    private val presenter: IBoxPresenter by moxyPresenter { scope.get<IBoxPresenter>() }

    override val layoutRes = R.layout.fragment_system

    private val xmlResource = R.xml.system_ibox
    /**
     * These stay 0 until onViewCreated resolves them. That happens before the adapter exists, so
     * flag rows never bind with an unset color.
     */
    private var greenColor: Int = 0
    private var redColor: Int = 0

    override fun setTitle(message: String) {
        toolbar.title = message
    }

    /**
     * The cast relies on onViewCreated having set a SystemAdapter. Called before that, the adapter
     * is null and the cast throws.
     */
    override fun updateItem(parameter: VegaParameter) {
        with(recyclerView.adapter as SystemAdapter) {
            updateItem(parameter)
        }
    }

    override fun onPause() {
        // Loading is cancelled on every pause and restarted in onResume, so updates only arrive
        // while the fragment is in the foreground.
        presenter.cancelLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.startLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        greenColor = ContextCompat.getColor(requireContext(), R.color.green)
        redColor = ContextCompat.getColor(requireContext(), R.color.red)
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = SystemAdapter()
        }
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<VegaParameter> = ArrayList()

        init {
            // The item list is built once per adapter. Later changes only mutate the values maps
            // of these same objects.
            items = presenter.loadItems(resources.getXml(xmlResource))
        }

        fun updateItem(parameter: VegaParameter) {
            // An item matches only if both id and bits are equal. Every match is updated, and with
            // no match nothing is redrawn.
            val current = items.filter { it.id == parameter.id && it.bits == parameter.bits }
            var hasChanges = false
            current.forEach {
                it.values.clear()
                // The values are replaced in place, not merged, so keys missing from the update
                // are dropped.
                it.values.putAll(parameter.values)
                hasChanges = true
            }
            // This redraws every row, even when only one item changed.
            if (hasChanges) notifyDataSetChanged()
        }

        override fun getItemCount() = items.count()

        /**
         * FLAGS is checked first, so an item with a flags type and id "header" shows as a flag
         * row. Only the item's type is upper-cased before it is compared.
         */
        override fun getItemViewType(position: Int): Int = when {
            items[position].type.toUpperCase() == ValueType.FLAGS.toString() -> 1
            items[position].id == "header" -> 2
            else -> 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The view type is recomputed here, and it must map to the same holder class as in
            // onCreateViewHolder, or the cast throws.
            when (getItemViewType(position)) {
                1 -> (holder as FlagsViewHolder).bind(items[position])
                2 -> (holder as HeaderViewHolder).bind(items[position])
                else -> (holder as TitleViewHolder).bind(items[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            1 -> FlagsViewHolder(parent)
            2 -> HeaderViewHolder(parent)
            else -> TitleViewHolder(parent)
        }

        inner class TitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_title_subtitle)) {
            fun bind(data: VegaParameter?) {
                itemView.title.text = data?.name
                // This shows the item's defaultValue, not the values that updateItem fills in.
                itemView.subtitle.text = data?.defaultValue
            }
        }

        inner class FlagsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_flags)) {
            fun bind(data: VegaParameter?) {
                // With null data nothing is rebound, so a recycled holder keeps its previous tint.
                data?.run {
                    val color =
                        if (values.containsKey("flag_exists") && values["flag_exists"] == "1") {
                            greenColor
                        } else {
                            redColor
                        }
                    ImageViewCompat.setImageTintList(itemView.ivFlagIcon, ColorStateList.valueOf(color))
                    // All four status images are hidden on every bind, whatever the flag state.
                    itemView.img_valid.setVisibleOrGone(false)
                    itemView.img_alarm.setVisibleOrGone(false)
                    itemView.img_error.setVisibleOrGone(false)
                    itemView.img_digital.setVisibleOrGone(false)
                }
            }
        }

        inner class HeaderViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_header)) {
            fun bind(data: VegaParameter?) {
                itemView.headerTitle.text = data?.name
            }
        }
    }
}
