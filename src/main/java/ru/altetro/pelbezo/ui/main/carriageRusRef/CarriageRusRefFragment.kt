/*
 * Shows a device's sensor list. On resume the presenter starts loading and pushes results back
 * through the StatusView callbacks, and on pause the load is cancelled. Header, sensor and footer
 * results all go into one SensorAdapter through addItem, so rows are appended in the order the
 * presenter calls these methods. Progress messages appear as long toasts, while the loading flag
 * toggles an overlay layout.
 */
package ru.altetro.pelbezo.ui.main.carriageRusRef

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import ui.alerts.StatusView
import kotlinx.android.synthetic.main.fragment_thermofleet.*
import app.model.DeviceStatus
import app.model.SensorAlarmReport
import app.model.SensorReadings
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.CarriageRusRefPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import carriage.ui.SensorAdapter
import ui.setVisibleOrGone

@ToolbarConfig
open class CarriageRusRefFragment : BaseFragment(), StatusView {

    override val layoutResId: Int = R.layout.fragment_thermofleet

    private val presenter by moxyPresenter { scope.get<CarriageRusRefPresenter>() }

    override fun showProgress(messageRes: Int) =
            Toast.makeText(context, getString(messageRes), Toast.LENGTH_LONG).show()

    /**
     * Relies on onViewCreated having installed a SensorAdapter, and the cast throws if the adapter
     * is anything else.
     */
    override fun showSensor(sensorData: SensorAlarmReport) =
            (rv_sensors.adapter as SensorAdapter).addItem(sensorData)

    override fun showMessage(message: String) = toolbar.setTitle(message)

    /**
     * The device status is shown as the list header, not as a dialog.
     */
    override fun showHeader(header: DeviceStatus) =
            (rv_sensors.adapter as SensorAdapter).addItem(header)

    override fun setLoading(loading: Boolean) =
            progress_bar_layout.setVisibleOrGone(loading)

    override fun showFooter(footer: SensorReadings) =
            (rv_sensors.adapter as SensorAdapter).addItem(footer)

    /**
     * Loading is cancelled before the superclass pause and started again in onResume, so each
     * return to the screen starts a new load.
     */
    override fun onPause() {
        presenter.cancelLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.loadSensors()
    }

    /**
     * The adapter is set here per view, and onViewCreated runs before onResume, so it exists
     * before any callback from loadSensors can reach it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_sensors.apply {
            adapter = SensorAdapter()
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }
    }
}
