/*
 * Edits a VegaParameter through a pager of parameter pages as the view of ScenarioPresenter. The
 * parameter, page lists and initial page travel in the fragment arguments, and onViewCreated hands
 * the parameter and initial page to the presenter. showParams lists config pages, or addParam
 * shows one parameter's data pages; taps go to onParamClick and edits to setParam. An error dialog
 * built on demand leads back through openScreen and resetView.
 */
package ru.altetro.pelbezo.ui.main.settings.scenario

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.mvp.ToolbarConfig
import app.scenario.ParamsAdapter
import app.scenario.ParamsView
import kotlinx.android.synthetic.main.fragment_scenario.*
import moxy.ktx.moxyPresenter
import com.google.gson.Gson
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.settings.ScenarioPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener
import ui.setVisibleOrGone
import vega.parameter.VegaParameter

@ToolbarConfig
class ScenarioFragment : BaseFragment(), ParamsView {

    // Kept in the arguments, so the FragmentManager can create the fragment again.
    private val mParam by lazy { Gson().fromJson(requireArguments().getString(ARG_PARAM), VegaParameter::class.java) }
    /**
     * The !! throws if the list is absent; newInstance always stores both page lists and the
     * initial page.
     */
    private val mConfigPages by lazy { requireArguments().getIntegerArrayList(ARG_CONFIG_PAGES)!! }
    private val mDataPages by lazy { requireArguments().getIntegerArrayList(ARG_DATA_PAGES)!! }
    private val initialPage by lazy { requireArguments().getInt(ARG_INITIAL_PAGE) }

    override val layoutId = R.layout.fragment_scenario

    private val presenter by moxyPresenter { scope.get<ScenarioPresenter>() }
    /**
     * Not cancelable, so it leaves only by its OK button or a dismiss call; both paths reach
     * resetView, and OK runs openScreen first.
     */
    private val alertDialog by lazy {
        requireContext().createAlertDialog {
            setTitle(R.string.error)
            setMessage(R.string.for_clear_alarm_login)
            setCancelable(false)
            setNegativeButton(statusResId = android.R.string.ok) { _, _ ->
                presenter.openScreen()
                presenter.resetView()
            }
            setOnDismissListener {
                presenter.resetView()
            }
        }
    }

    /**
     * Replaces any config pager with a single-parameter pager laid out by the data pages; changes
     * go to setParam rather than onParamClick.
     */
    override fun addParam(parameter: VegaParameter) {
        paramPager.adapter = ParamsAdapter(
                requireContext(),
                listOf(parameter),
                { param -> presenter.setParam(param) }
        ).apply { setItems(mDataPages) }
        // The page indicator is bound only when there is more than one page to swipe.
        if (mDataPages.size > 1) {
            paramIndicator.setViewPager(paramPager)
        }
    }

    override fun showMessage(message: String) {
        // Messages go to the toolbar title, not a toast.
        toolbarTitle.title = message
    }

    override fun setLoading(loading: Boolean) {
        progress_bar_layout.setVisibleOrGone(loading)
    }

    override fun showDone() {
        alertDialog.dismiss()
    }

    override fun showParams(params: List<VegaParameter>) {
        // With no config pages the first parameter is picked at once; params must then be
        // non-empty, as index 0 is read.
        if (mConfigPages.isEmpty()) {
            presenter.onParamClick(params[0])
        } else {
            paramPager.adapter = ParamsAdapter(
                    requireContext(),
                    params,
                    paramSelectedListener = { param -> presenter.onParamClick(param) }
            ).apply { setItems(mConfigPages) }
            if (mConfigPages.size > 1) {
                paramIndicator.setViewPager(paramPager)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.setOriginalParam(mParam, initialPage)
    }

    companion object {
        private const val ARG_PARAM = "ARG_PARAM"
        private const val ARG_CONFIG_PAGES = "ARG_CONFIG_PAGES"
        private const val ARG_DATA_PAGES = "ARG_DATA_PAGES"
        private const val ARG_INITIAL_PAGE = "ARG_INITIAL_PAGE"

        fun newInstance(param: VegaParameter,
                   configPages: List<Int>,
                   dataPages: List<Int>,
                   initialPage: Int
        ): Fragment = ScenarioFragment().apply {
            arguments = Bundle().apply {
                // JSON lets the parameter travel as a plain string in the Bundle; mParam reads it
                // back with the same class.
                putString(ARG_PARAM, Gson().toJson(param))
                putIntegerArrayList(ARG_CONFIG_PAGES, ArrayList(configPages))
                putIntegerArrayList(ARG_DATA_PAGES, ArrayList(dataPages))
                putInt(ARG_INITIAL_PAGE, initialPage)
            }
        }
    }
}
