/*
 * Lets the user adjust a carrier setpoint and send it to the device. The presenter supplies the
 * current value through showSetpoint, which enables the increment and decrement buttons; these
 * change a local copy one step at a time, and apply sends that copy through writeSetpoint. While
 * refreshing, apply is disabled and a progress layout is shown. The device's reply appears in a
 * response label whose visibility the presenter controls.
 */
package ru.altetro.pelbezo.ui.main.carrier

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.thermostat.PageView
import kotlin.math.absoluteValue
import kotlinx.android.synthetic.main.fragment_carrier_setpoint.*
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.CarrierSetpointPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.setVisibleOrGone

@ToolbarConfig
class CarrierSetpointFragment : BaseFragment(), PageView {

    override val layoutResId: Int = R.layout.fragment_carrier_setpoint

    private val presenter: CarrierSetpointPresenter by moxyPresenter { scope.get<CarrierSetpointPresenter>() }

    /**
     * Null until the first showSetpoint; the buttons ignore clicks until then.
     */
    private var setpointValue: Int? = null

    @SuppressLint("SetTextI18n")
    private fun updateSetpointText() {
        // The sign is written apart from the absolute value, so 5 shows as "+ 5", -3 as "- 3" and
        // 0 as " 0" with no sign.
        val sign = when {
            setpointValue != null && setpointValue!! > 0 -> "+"
            setpointValue != null && setpointValue!! < 0 -> "-"
            else -> ""
        }
        tv_setpoint.text = "$sign ${setpointValue?.absoluteValue}"
    }

    private fun onApplyClick(view : View){
        when (val value = setpointValue) {
            null -> return
            else -> presenter.writeSetpoint(value)
        }
    }

    // The setpoint is kept within -40..40
    private fun onIncrementClick(view : View){
        val tempValue = setpointValue ?: return
        setpointValue = tempValue + 1
        // For example, 40 incremented becomes 41 and is pulled back to 40, so the display stays at
        // 40.
        if (setpointValue!! > 40){
            setpointValue = 40
        }
        updateSetpointText()
    }

    private fun onDecrementClick(view : View){
        val tempValue = setpointValue ?: return
        setpointValue = tempValue - 1
        if (setpointValue!! < -40){
            setpointValue = -40
        }
        updateSetpointText()
    }

    override fun setResponseTextVisible(visible: Boolean) =
            lbl_response.setVisibleOrGone(visible)

    /**
     * Both the value sent and the device's response are formatted into the setpoint_response
     * string.
     */
    override fun showMessage(value: String?, response: String?) {
        lbl_response.text =
        getString(R.string.setpoint_response, value, response)
    }

    override fun showSetpoint(value: Int) {
        setpointValue = value
        updateSetpointText()
        b_increment.isEnabled = true
        b_decrement.isEnabled = true
    }

    override fun showMessage(message: String) = toolbar.setTitle(message)

    override fun setRefreshing(refreshing: Boolean) {
        b_apply.isEnabled = !refreshing
        progress_bar_layout.setVisibleOrGone(refreshing)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b_apply.setOnClickListener(::onApplyClick)
        b_increment.setOnClickListener(::onIncrementClick)
        b_decrement.setOnClickListener(::onDecrementClick)
        // Disabled until showSetpoint delivers a value; apply stays enabled, but onApplyClick
        // returns early while setpointValue is null.
        b_increment.isEnabled = false
        b_decrement.isEnabled = false
    }

}
