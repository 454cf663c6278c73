/*
 * Shows a settings list parsed from an XML resource whose id is read through getXmlResourceArg
 * each time the view is created. The presenter receives the parser and fills the list through the
 * ListView callbacks. Those callbacks add parameters to the injected adapter, clear it, switch the
 * progress overlay and show messages or error dialogs. The floating button asks the presenter to
 * save the changed parameters.
 */
package ru.altetro.pelbezo.ui.main.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.mvp.ToolbarConfig
import moxy.ktx.moxyPresenter
import org.koin.android.ext.android.inject
import vega.parameter.VegaParameter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.SettingsPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import app.adapter.DelegateAdapter
import app.adapter.ListView
import ui.createAlertDialog
import ui.setOnDismissListener
import ui.setPositiveButton

@ToolbarConfig
class BaseSettingsFragment: BaseFragment(), ListView {

    /**
     * Stays 0 until onViewCreated sets it; 0 means no resource, and then nothing is parsed.
     */
    private var xmlRes: Int = 0

    override val layoutRes = R.layout.fragment_settings

    /**
     * Moxy obtains the presenter from the fragment's Koin scope.
     */
    private val presenter by moxyPresenter { scope.get<SettingsPresenter>() }

    private val adapter by inject<DelegateAdapter>()

    override val layoutResId: Int get() = layoutRes

    override fun setLoading(isLoading: Boolean) {
        // Loading shows the progress overlay and makes the save button INVISIBLE, so it can't be
        // tapped. Finishing hides the overlay with GONE and shows the button again.
        if (isLoading) {
            (view?.findViewById<View>(R.id.settings_cl_progress) as ConstraintLayout).visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.settings_fab) as FloatingActionButton).visibility = View.INVISIBLE
        } else {
            (view?.findViewById<View>(R.id.settings_cl_progress) as ConstraintLayout).visibility = View.GONE
            (view?.findViewById<View>(R.id.settings_fab) as FloatingActionButton).visibility = View.VISIBLE
        }
    }

    override fun addItem(parameter: VegaParameter) {
        // Each call appends one row to the adapter; only clear() removes rows.
        adapter.addItem(parameter)
    }

    /**
     * Messages replace the toolbar title rather than opening a dialog.
     */
    override fun showMessage(message: String) {
        (view?.findViewById<View>(R.id.base_toolbar) as Toolbar).title = message
    }

    override fun showErrorDialog(message: String) {
        createAlertDialog(requireContext()) {
            setTitle(R.string.error)
            setMessage(message)
            setCancelable(true)
            setPositiveButton(android.R.string.ok) { _, _ -> }
        }.show()
    }

    override fun clear() {
        adapter.clearItems()
    }

    override fun dismissLoginDialog() {
        // Reading alertDialog builds the dialog on first access, so this may create it only to
        // dismiss it.
        alertDialog.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id must be read before the check below, which decides whether anything is parsed.
        xmlRes = getXmlResourceArg()
        val recycler = this.view?.findViewById<View>(R.id.settings_rv) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.setHasFixedSize(true)
        recycler.adapter = adapter
        // Skipped when saved state exists, so recreation does not parse the resource a second
        // time.
        savedInstanceState ?: run {
            if (xmlRes != 0) {
                val xmlParser = resources.getXml(xmlRes)
                presenter.loadParameters(xmlParser)
            }
        }
        (this.view?.findViewById<View>(R.id.settings_fab) as FloatingActionButton).setOnClickListener(::onFabClick)
    }

    private val alertDialog by lazy {
        createAlertDialog(requireContext()) {
            setTitle(R.string.error)
            setMessage(R.string.for_clear_alarm_login)
            // Back and outside touches can't close it; the user must press OK.
            setCancelable(false)
            // OK asks the presenter to open its screen and then refresh the view; the dismiss
            // listener refreshes the view as well.
            setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.openScreen()
                presenter.refreshView()
            }
            setOnDismissListener {
                presenter.refreshView()
            }
        }
    }

    private fun onFabClick(view: View) {
        presenter.saveChangedParameters()
    }

}
