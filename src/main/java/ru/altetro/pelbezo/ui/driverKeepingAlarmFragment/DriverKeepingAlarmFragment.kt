/*
 * Shows a list of TemperatureState entries in a RecyclerView, driven by a
 * DriverKeepingAlarmPresenter taken from the fragment's scope. When the view is created, the list
 * gets a HighLowAdapter, auto-login is switched on in SettingsManager, and
 * presenter.retryCheckSensors starts the work. Results come back through showActions, and progress
 * comes back through showStatus and setActive. Pressing back hands the list to
 * presenter.saveAndExit instead of leaving the screen directly.
 */
package ru.altetro.pelbezo.ui.driverKeepingAlarmFragment

import settings.SettingsManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.mvp.ToolbarConfig
import app.model.TemperatureState
import kotlinx.android.synthetic.main.fragment_high_low_temperature.*
import logging.Logger
import mvp.view.ActionView
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DriverKeepingAlarmPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import driver.adapter.HighLowAdapter
import ui.setVisibleOrGone

@ToolbarConfig(back=true)
class DriverKeepingAlarmFragment : BaseFragment(), ActionView {

    override val layoutId = R.layout.fragment_high_low_temperature

    override val layoutResId get() = layoutId

    private val service: SettingsManager by inject()

    override fun showStatus(visible: Boolean, msg: Int) {
        // Posting defers the update until the view's queued work has run on the UI thread. The
        // null check covers a view torn down before the runnable executes.
        buildlLayout.post {
            if (progress_bar_layout != null) {
                progress_bar_layout.setVisibleOrGone(visible)
                progress_text.setVisibleOrGone(getString(msg) != null)
                progress_text.text = getString(msg)
            }
        }
    }

    /**
     * Returning true consumes the back press, so leaving the screen is left to the presenter.
     */
    override fun handleBackPressed(): Boolean {
        presenter.saveAndExit(recycler_view)
        return true
    }

    /** Messages go into the toolbar title. */
    override fun showMessage(message: String) {
        toolbar.title = message
    }

    override fun setActive(active: Boolean) {
        progress_bar_layout.setVisibleOrGone(active)
    }

    /**
     * Resolved from this fragment's Koin scope rather than from the global container.
     */
    private val presenter: DriverKeepingAlarmPresenter by moxyPresenter { scope.get() }

    /**
     * The cast relies on onViewCreated having installed a HighLowAdapter.
     */
    override fun showActions(parameter: List<TemperatureState>) {
        Logger.log("parameter -> %s", parameter)
        (recycler_view.adapter as HighLowAdapter).updateItems(parameter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(recycler_view) {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = HighLowAdapter()
        }

        service.isAutoLogin = true
        presenter.retryCheckSensors()
    }
}
