/*
 * Shows a list of name and value rows built from an XML resource. Once the view exists, the XML
 * parser goes to the presenter and the list gets an empty adapter. Each parameter then arrives
 * through addParameter and is appended to the adapter. The presenter also sets the toolbar title
 * and toggles the content layout through the view methods.
 */
package ru.altetro.pelbezo.ui.main.settings.versions

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import app.navigation.ViewIds
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.versions.VersionsPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.elementAt
import ui.inflate
import versions.VersionsView

@ToolbarConfig
class VersionsFragment : BaseFragment(), VersionsView {

    override val layoutRes = R.layout.fragment_versions

    /**
     * Parsed with resources.getXml when the view is created; the parser goes to the presenter, not
     * to the adapter.
     */
    private val xmlRes = R.xml.settings_version

    private val presenter by moxyPresenter {
        scope.get<VersionsPresenter>(VersionsPresenter::class, null, null)
    }

    override fun showTitle(message: String) {
        // Uses view!!, so calling it while the fragment has no view throws.
        view!!.findViewById<Toolbar>(ViewIds.toolbar).title = message
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val xml = resources.getXml(xmlRes)
        presenter.loadItemsFromXml(xml)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.versionsList)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = VersionsAdapter()
    }

    override fun setContentVisible(visible: Boolean) {

        if (visible) {
            view!!.findViewById<ConstraintLayout>(ViewIds.contentLayout).visibility = View.VISIBLE
        } else {
            // Hiding also blanks the toolbar title, so no title shows while the content is hidden.
            view!!.findViewById<ConstraintLayout>(ViewIds.contentLayout).visibility = View.GONE
            view!!.findViewById<Toolbar>(ViewIds.toolbar).title = ""
        }
    }

    override fun addParameter(parameter: VegaParameter) {
        val recyclerView = view!!.findViewById<RecyclerView>(ViewIds.versionsList)
        // The cast relies on onViewCreated having installed a VersionsAdapter.
        val adapter = recyclerView.adapter as VersionsAdapter
        adapter.addItem(parameter)
    }

    inner class VersionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A linked set keeps insertion order and drops a parameter equal to one it already holds,
         * so adding the same one twice leaves one row.
         */
        private var items: MutableSet<VegaParameter> = linkedSetOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VersionsViewHolder {
            return VersionsViewHolder(parent)
        }

        fun addItem(params: VegaParameter) {
            items.add(params)
            // Redraws the whole list on every call, even when the set already held the parameter.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * elementAt walks the set from its start, so binding row n steps over the n earlier
         * entries.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as VersionsViewHolder).bind(items.elementAt(position))
        }

        inner class VersionsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            parent.inflate(
                R.layout.item_title_subtitle
            )
        ) {

            fun bind(parameter: VegaParameter?) {
                itemView.findViewById<TextView>(ViewIds.title).text = parameter?.name
                itemView.findViewById<TextView>(ViewIds.subtitle).text = parameter?.defaultValue
            }
        }
    }
}
