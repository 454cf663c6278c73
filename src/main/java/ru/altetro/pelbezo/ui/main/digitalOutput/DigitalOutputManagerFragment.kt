/*
 * Lets the user switch two digital outputs and mirrors their state from a Moxy presenter. The
 * presenter calls setFirstOutputChecked and setSecondOutputChecked to set each switch and attach
 * its listener. User toggles then go back to the presenter as the strings "1" or "0". While a
 * request is loading, showProgress disables both switches and shows the progress layout, and any
 * message replaces the toolbar title.
 */
package ru.altetro.pelbezo.ui.main.digitalOutput

import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import digitaloutput.DigitalOutputManagerView
import app.navigation.ViewIds
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.DigitalOutputManagerPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.setVisibleOrGone

@ToolbarConfig
class DigitalOutputManagerFragment : BaseFragment(), DigitalOutputManagerView {

	override val layoutResId = R.layout.fragment_digital_output_manager

	private val presenter by moxyPresenter { scope.get<DigitalOutputManagerPresenter>() }

	/**
	 * Maps the switch state to a string: checked sends "1", unchecked sends "0".
	 */
	private fun onSecondOutputChecked(button: CompoundButton, check: Boolean) =
		presenter.setSecondOutput(if (check) "1" else "0")

	private fun onFirstOutputChecked(button: CompoundButton, check: Boolean) =
		presenter.setFirstOutput(if (check) "1" else "0")

	override fun setSecondOutputChecked(check: Boolean) {
		requireView().findViewById<SwitchCompat>(ViewIds.second_output_switch).apply {
			// isChecked is set before the listener is attached, so a call made before any listener
			// exists does not send a value back to the presenter.
			isChecked = check
			setOnCheckedChangeListener(this@DigitalOutputManagerFragment::onSecondOutputChecked)
		}
	}

	override fun setFirstOutputChecked(check: Boolean) {
		requireView().findViewById<SwitchCompat>(ViewIds.first_output_switch).apply {
			isChecked = check
			setOnCheckedChangeListener(this@DigitalOutputManagerFragment::onFirstOutputChecked)
		}
	}

	override fun showProgress(isLoading: Boolean) = requireView().run {
		findViewById<SwitchCompat>(ViewIds.first_output_switch).apply { isEnabled = !isLoading }
		findViewById<SwitchCompat>(ViewIds.second_output_switch).apply { isEnabled = !isLoading }
		findViewById<View>(ViewIds.progress_bar_layout).setVisibleOrGone(isLoading)
	}

	override fun showMessage(message: String) {
		requireView().findViewById<Toolbar>(ViewIds.toolbar).title = message
	}
}
