/*
 * Shows a list of parameters in a RecyclerView and lets a presenter update it through the
 * DataColdView callbacks. When the view is created, the presenter gets a parser for one XML
 * resource. The adapter then builds its fixed row list by passing a parser for a second XML
 * resource to presenter.addParamsFromXml. Loading starts in onResume and is cancelled in onPause.
 * Incoming parameters are copied into the matching row, and the errors button opens a dialog
 * listing parameter names.
 */
package ru.altetro.pelbezo.ui.main.datacold

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.ToolbarConfig
import kotlinx.android.synthetic.main.fragment_gateway.*
import kotlinx.android.synthetic.main.item_flags.view.*
import kotlinx.android.synthetic.main.item_header.view.*
import kotlinx.android.synthetic.main.item_title_subtitle.view.*
import moxy.ktx.MoxyKtxDelegate
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DataColdPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import app.sensor.ValueType
import ui.createAlertDialog
import ui.inflate
import ui.setNegativeButton
import ui.setVisibleOrGone
import vega.parameter.VegaParameter
import cold.DataColdView

@ToolbarConfig
class DataColdFragment : BaseFragment(), DataColdView {
    /**
     * Both colours stay 0 until onViewCreated resolves them, so flag rows must not be bound before
     * that.
     */
    private var redColor: Int = 0
    private var greenColor: Int = 0

    /**
     * The presenter comes from the scope lookup, and the delegate keys it by the class name plus
     * ".presenter".
     */
    private val presenter by MoxyKtxDelegate(
        mvpDelegate,
        DataColdPresenter::class.java.name + ".presenter"
    ) { scope.get<DataColdPresenter>(DataColdPresenter::class, null, null) }

    override val layoutId = R.layout.fragment_gateway
    private val xmlResource: Int
        get() = R.xml.system_gateway
    private val errorXmlResource: Int
        get() = R.xml.system_gateway_errors

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        greenColor = ContextCompat.getColor(requireContext(), R.color.green)
        redColor = ContextCompat.getColor(requireContext(), R.color.red)

        // The error XML reaches the presenter before the adapter exists, because the adapter reads
        // its own list through the presenter as soon as it is constructed.
        val xmlParser = resources.getXml(errorXmlResource)
        presenter.setParamsFromXml(xmlParser)

        recycler.apply {
            layoutManager = LinearLayoutManager(context)
            // The fixed-size hint holds because updateItem only changes rows in place and never
            // adds or removes any.
            setHasFixedSize(true)
            adapter = SystemAdapter()
        }
        // Whether this button is shown is left to the presenter, through setErrorsButtonVisible.
        btn_errors.setOnClickListener { presenter.showVisibleParams() }
    }

    override fun showErrors(errors: List<VegaParameter>) {
        // A newline goes before every name except when the builder is still empty, so ["A", "B"]
        // gives "A\nB". An empty first name means no separator is added before the second.
        val s = buildString {
            errors.forEach {
                if (isNotEmpty()) append("\n")
                append(it.name)
            }
        }

        createAlertDialog(requireContext()) {
            setTitle(R.string.errors_hou)
            setMessage(s)
            // The OK handler is empty, so the button only closes the dialog.
            setNegativeButton(android.R.string.ok) { _: Int, _: DialogInterface -> }
        }.show()
    }

    override fun showToolbarMessage(message: String) {
        toolbar.title = message
    }

    override fun setErrorsButtonVisible(visible: Boolean) {
        btn_errors.setVisibleOrGone(visible)
    }

    /**
     * This cast relies on the SystemAdapter set in onViewCreated.
     */
    override fun updateParameter(parameter: VegaParameter) {
        (recycler.adapter as SystemAdapter).updateItem(parameter)
    }

    override fun onResume() {
        super.onResume()
        presenter.loadAllParams()
    }

    override fun onPause() {
        // The request is cancelled before super.onPause, so no load keeps running after the
        // fragment stops being in the foreground.
        presenter.cancelRequest()
        super.onPause()
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The row list is built once, when the adapter is created, and its size never changes
         * afterwards. Only the contents of each item's values map are replaced later.
         */
        private var values: List<VegaParameter> = presenter.addParamsFromXml(resources.getXml(xmlResource))

        override fun getItemCount() = values.size

        // 1 - flags row, 2 - section header, 0 - title with value
        override fun getItemViewType(position: Int): Int {
            val param = values[position]
            return when {
                // The type is upper-cased before it is compared with the enum name, so "flags" and
                // "Flags" both match. This check runs before the header check, so a FLAGS item
                // with id "header" still becomes a flags row.
                param.type.toUpperCase() == ValueType.FLAGS.toString() -> 1
                param.id == "header" -> 2
                else -> 0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Each cast matches the holder that onCreateViewHolder builds for the same view type.
            // Any unknown type falls back to a title row.
            when (getItemViewType(position)) {
                0 -> (holder as TitleViewHolder).bind(values[position])
                1 -> (holder as FlagsViewHolder).bind(values[position])
                2 -> (holder as HeaderViewHolder).bind(values[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                1 -> FlagsViewHolder(parent)
                2 -> HeaderViewHolder(parent)
                else -> TitleViewHolder(parent)
            }
        }

        inner class TitleViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_title_subtitle)) {
            fun bind(vegaParameter: VegaParameter?) {
                itemView.tv_title.text = vegaParameter?.name
                itemView.tv_subtitle.text = vegaParameter?.defaultValue
            }
        }

        inner class FlagsViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_flags)) {

            fun bind(vegaParameter: VegaParameter?) {
                vegaParameter?.also {
                    val color = when {
                        // The exists icon is tinted green only when flag_exists is exactly "1". A
                        // missing key or any other value gives red.
                        it.values.containsKey("flag_exists") && it.values["flag_exists"] == "1" -> greenColor
                        else -> redColor
                    }
                    ImageViewCompat.setImageTintList(itemView.img_exists, ColorStateList.valueOf(color))

                    // Each of these icons is shown only when its flag is exactly "1". It is hidden
                    // when the key is absent.
                    itemView.img_valid.setVisibleOrGone(it.values.containsKey("flag_valid") && it.values["flag_valid"] == "1")
                    itemView.img_alarm.setVisibleOrGone(it.values.containsKey("flag_alarm") && it.values["flag_alarm"] == "1")
                    itemView.img_error.setVisibleOrGone(it.values.containsKey("flag_error") && it.values["flag_error"] == "1")
                    itemView.img_digital.setVisibleOrGone(it.values.containsKey("flag_is_digital_sensor") && it.values["flag_is_digital_sensor"] == "1")
                }
            }

        }

        inner class HeaderViewHolder(
            parent: ViewGroup
        ) : RecyclerView.ViewHolder(parent.inflate(R.layout.item_header)) {

            fun bind(vegaParameter: VegaParameter?) {
                itemView.tv_header.text = vegaParameter?.name
            }

        }


        /**
         * Searches the list in order and updates only the first row whose id matches. It replaces
         * that row's whole values map and then redraws the list. A parameter with an unknown id
         * changes nothing.
         */
        fun updateItem(parameter: VegaParameter) {
            for (i in values) {
                if (i.id == parameter.id) {
                    i.values.clear()
                    i.values.putAll(parameter.values)
                    notifyDataSetChanged()
                    break
                }
            }
        }

    }
}
