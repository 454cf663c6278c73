/*
 * Shows a list of parameters read from an XML settings resource and lets live values from the
 * presenter update them. The adapter loads its items through the presenter when it is created in
 * onViewCreated. Loading starts on each resume and subscriptions are cleared on each pause.
 * Incoming parameters reach the list through showInfo, which passes them to the adapter's
 * replaceItem.
 */
package ru.altetro.pelbezo.ui.main.zanotti

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_system.*
import kotlinx.android.synthetic.main.item_title_subtitle.view.*
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ZanottiPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.inflate
import app.parameter.BaseView

/** Экран со списком параметров, описанных в XML-ресурсе настроек
 */
@ToolbarConfig
class ZanottiFragment : BaseFragment(), BaseView {

    override val layoutRes = R.layout.fragment_system
    private val xmlResource = R.xml.settings_zanotti

    private val presenter by moxyPresenter { scope.get<ZanottiPresenter>() }

    override fun showMessage(message: String) {
        toolbarMessage.title = message
    }

    /**
     * Needs the adapter set in onViewCreated, or the cast fails.
     */
    override fun showInfo(parameter: VegaParameter) {
        (list.adapter as SystemAdapter).replaceItem(parameter)
    }

    /**
     * Pairs with startLoading in onResume, so each resume starts loading afresh.
     */
    override fun onPause() {
        presenter.clearSubscriptions()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.startLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list.apply {
            layoutManager = LinearLayoutManager(context)

            setHasFixedSize(true)

            adapter = SystemAdapter()
        }
    }

    inner class SystemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<VegaParameter> = ArrayList()

        init {
            // The items are parsed once, when the adapter is built, and the list is never
            // reassigned afterwards.
            items = presenter.loadItemsFromXml(resources.getXml(xmlResource))
        }

        fun replaceItem(parameter: VegaParameter) {
            // Items match only when both id and bits are equal, so id 5 with bits 0–3 and id 5
            // with bits 4–7 stay separate. Every match is updated.
            val toBeReplaced = items.filter { it.id == parameter.id && it.bits == parameter.bits }

            var changed = false

            toBeReplaced.forEach {
                // Clearing before putAll drops keys the new parameter lacks, and updates the
                // existing item objects in place.
                it.values.clear()
                it.values.putAll(parameter.values)

                changed = true
            }

            // No redraw happens when nothing matched.
            if (changed) {
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ItemViewHolder).bind(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(parent)

        inner class ItemViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(R.layout.item_title_subtitle)
        ) {
            fun bind(parameter: VegaParameter?) {
                with(itemView) {
                    titleText.text = parameter?.name
                    // The subtitle shows defaultValue, and a null parameter gives empty texts.
                    subtitleText.text = parameter?.defaultValue
                }
            }
        }
    }
}
