/*
 * Screen with a single clear button. A tap asks the presenter to clear alarms, or shows an error
 * dialog when SettingsManager has no authHolder. Moxy supplies the presenter from the fragment's
 * scope, and the presenter drives the screen back through showTitle and dismissDialog. The dialog
 * is built lazily on first use, so requireContext runs only after the fragment is attached.
 */
package ru.altetro.pelbezo.ui.main.alarms

import alarms.ClearAlarmsView
import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.fragment_clear_alarms.*
import moxy.ktx.moxyPresenter
import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.ClearAlarmsPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import settings.SettingsManager
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener

@ToolbarConfig
class ClearAlarmsFragment : BaseFragment(), ClearAlarmsView {

    override val layoutResId: Int = R.layout.fragment_clear_alarms

    // Shown when alarms cannot be cleared without logging in
    private val alertDialog by lazy {
        createAlertDialog(requireContext()) {
            setTitle(R.string.error)
            setMessage(R.string.for_clear_alarm_login)
            // The OK button first asks the presenter to navigate back and then to close, while any
            // other dismissal only closes.
            setNegativeButton(android.R.string.ok) { _, _ ->
                presenter.navigateBack()
                presenter.close()
            }
            setOnDismissListener { presenter.close() }
        }
    }

    private val presenter by moxyPresenter { scope.get<ClearAlarmsPresenter>() }

    private fun onClearClick(view : View) {
        // The clear is recorded under the logged-in user: without one the dialog leads to the login
        if (scope.get<SettingsManager>().authHolder == null) alertDialog.show() else presenter.clearAlarms()
    }

    override fun showTitle(message: String) = toolbar.setTitle(message)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        b_clear.setOnClickListener(::onClearClick)
    }

    /**
     * Uses the same lazy dialog, so if it was never shown, this call builds it just to dismiss it.
     */
    override fun dismissDialog() {
        alertDialog.dismiss()
    }
}
