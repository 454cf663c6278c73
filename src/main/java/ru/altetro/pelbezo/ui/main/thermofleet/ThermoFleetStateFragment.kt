/*
 * Lists a LoRa device's status and its sensor reports in a RecyclerView, while the presenter
 * drives the toolbar title, the progress layout and toasts through PromptView. Address loading
 * starts on every resume and is cancelled on every pause. The presenter delivers the header and
 * each sensor report, and both go to SensorListAdapter.updateItem. Clicks travel the other way:
 * the adapter emits ids into sensorClickSubject, and the fragment forwards each id to the
 * presenter as the checked sensor.
 */
package ru.altetro.pelbezo.ui.main.thermofleet

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.ToolbarConfig
import ui.dialogs.PromptView
import moxy.ktx.moxyPresenter
import io.reactivex.subjects.PublishSubject
import org.koin.android.ext.android.inject
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ThermoFleetStatePresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import sensors.ui.SensorListAdapter
import app.model.LoraDeviceStatus
import app.model.SensorReport
import settings.SettingsManager
import ui.setVisibleOrGone

@ToolbarConfig
open class ThermoFleetStateFragment : BaseFragment(), PromptView {

    override val layoutRes = R.layout.fragment_thermofleet
    private val presenter: ThermoFleetStatePresenter by moxyPresenter { scope.get() }
    private val service: SettingsManager by inject()

    /**
     * A PublishSubject delivers only ids emitted after a subscriber is attached, so any id emitted
     * before the subscription in onViewCreated would be lost.
     */
    val sensorClickSubject: PublishSubject<Int> = PublishSubject.create()

    override fun onResume() {
        super.onResume()
        presenter.loadAddresses()
    }

    override fun onPause() {
        // This is called before super.onPause, so loading is cancelled as the fragment leaves the
        // resumed state, and onResume starts it again.
        presenter.cancelLoading()
        super.onPause()
    }

    override val layoutResId get() = layoutRes

    override fun showMessage(message: String) {
        view!!.findViewById<Toolbar>(R.id.toolbar).title = message
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        requireView()
            .also { fragment ->
                fragment.findViewById<RecyclerView>(R.id.thermofleet_list).apply {
                    // The adapter gets the same sensorClickSubject that is used below, so both sides
                    // share one instance per fragment.
                    this.adapter = SensorListAdapter(sensorClickSubject, service)
                    this.setHasFixedSize(true)
                    this.layoutManager = LinearLayoutManager(context)
                }
            }
        // Each clicked id becomes the presenter's checked sensor id.
        sensorClickSubject.subscribe {
            presenter.setCheckedSensorId(it)
        }
    }

    override fun setLoading(loading: Boolean) {
        view!!.findViewById<View>(R.id.progress_bar_layout)
            .setVisibleOrGone(loading)
    }

    override fun showProgress(@StringRes messageRes: Int) {
        // The message is resolved from a string resource and shown as a long Toast rather than
        // through the progress layout.
        Toast.makeText(
            context,
            getString(messageRes),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Both showHeader and showSensor pass their data to the adapter's updateItem, and view!!
     * throws if the view has been destroyed.
     */
    override fun showHeader(header: LoraDeviceStatus) {
        (view!!.findViewById<RecyclerView>(R.id.thermofleet_list).adapter as SensorListAdapter).updateItem(
            header
        )
    }

    override fun showSensor(sensorData: SensorReport) {
        (view!!.findViewById<RecyclerView>(R.id.thermofleet_list)
            .adapter as SensorListAdapter).updateItem(sensorData)

    }
}
