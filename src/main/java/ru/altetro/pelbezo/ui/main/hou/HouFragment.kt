/*
 * Shows a list of parameters and keeps it loading only while the fragment is resumed. On each
 * resume it gives the presenter a new parser over the hou XML resource and then starts loading. On
 * pause it cancels loading. The presenter sends results back through showTitle and showParameters.
 */
package ru.altetro.pelbezo.ui.main.hou

import adapter.HouAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import hou.HouView
import kotlinx.android.synthetic.main.fragment_system.*
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.HouPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import app.mvp.ToolbarConfig
import vega.parameter.VegaParameter

@ToolbarConfig
class HouFragment : BaseFragment(), HouView {

    override val layoutId: Int = R.layout.fragment_system

    private val xmlResource: Int = R.xml.hou
    private val presenter by moxyPresenter { scope.get<HouPresenter>() }

    override fun showTitle(message: String) {
        toolbar.title = message
    }

    override fun showParameters(parameter: List<VegaParameter>) {
        // The cast assumes the HouAdapter set in onViewCreated. If the list has no adapter of that
        // type, the cast throws.
        recycler_view.adapter.let {
            (it as HouAdapter).setParameters(parameter)
        }
    }

    /**
     * Pairs with startLoading in onResume, so loading runs only between resume and pause.
     */
    override fun onPause() {
        presenter.cancelLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A fresh parser is obtained on every resume, and loadItems is always called before
        // startLoading.
        resources.getXml(xmlResource).apply {
            presenter.loadItems(this)
        }
        presenter.startLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler_view.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = HouAdapter()
        }
    }
}
