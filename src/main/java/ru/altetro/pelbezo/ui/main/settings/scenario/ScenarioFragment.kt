package ru.altetro.pelbezo.ui.main.settings.scenario

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.mvp.ToolbarConfig
import app.scenario.ParamsAdapter
import app.scenario.ParamsView
import kotlinx.android.synthetic.main.fragment_scenario.*
import moxy.ktx.moxyPresenter
import org.koin.core.get
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.settings.ScenarioPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.createAlertDialog
import ui.negativeButton
import ui.onDismiss
import ui.setVisibleOrGone
import vega.parameter.VegaParameter

@ToolbarConfig
class ScenarioFragment(
        private val mParam: VegaParameter,
        private val mConfigPages: List<Int>,
        private val mDataPages: List<Int>,
        private val initialPage: Int
) : BaseFragment(), ParamsView {

    override val layoutId = R.layout.fragment_scenario

    private val presenter by moxyPresenter { get<ScenarioPresenter>() }
    private val alertDialog by lazy {
        requireContext().createAlertDialog {
            o(R.string.error)
            g(R.string.for_clear_alarm_login)
            // Back presses and outside taps cannot close it, so it closes only through OK or
            // showDone.
            setCancelable(false)
            negativeButton(buttonTextResource = android.R.string.ok) { _, _ ->
                presenter.openScreen()
                presenter.resetView()
            }
            onDismiss {
                presenter.resetView()
            }
        }
    }

    override fun addParam(parameter: VegaParameter) {
        // The one parameter is wrapped in a list, and the pages come from mDataPages.
        paramPager.adapter = ParamsAdapter(
                requireContext(),
                listOf(parameter),
                { param -> presenter.setDataParam(param) }
        ).apply { setItems(mDataPages) }
        // The indicator is bound only when there is more than one page to swipe through.
        if (mDataPages.size > 1) {
            paramIndicator.setViewPager(paramPager)
        }
    }

    override fun showMessage(message: String) {
        toolbarTitle.title = message
    }

    override fun setLoading(loading: Boolean) {
        progress_bar_layout.setVisibleOrGone(loading)
    }

    override fun showDone() {
        alertDialog.dismiss()
    }

    override fun showParams(params: List<VegaParameter>) {
        // Without config pages no pager is built and the first parameter goes straight to the
        // presenter, so params must then be non-empty.
        if (mConfigPages.isEmpty()) {
            presenter.setConfigParam(params[0])
        } else {
            paramPager.adapter = ParamsAdapter(
                    requireContext(),
                    params,
                    configParam = { param -> presenter.setConfigParam(param) }
            ).apply { setItems(mConfigPages) }
            if (mConfigPages.size > 1) {
                paramIndicator.setViewPager(paramPager)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts once the view exists, since results are pushed into paramPager.
        presenter.loadParam(mParam, initialPage)
    }

    companion object {
        fun create(param: VegaParameter,
                   configPages: List<Int>,
                   dataPages: List<Int>,
                   initialPage: Int
        ): Fragment = ScenarioFragment(param, configPages, dataPages, initialPage)
    }
}
