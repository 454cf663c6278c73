/*
 * Shows a sensor report for a chosen date range as the view of SensorReportPresenter. The FAB
 * menu's download item sends the presenter to its initial state, and picking a range in the dialog
 * closes the current report and requests a new one. setLoading and showDownloadProgress drive the
 * progress overlay, showItems fills the header and list, and showContent returns to the empty text
 * state. showItems casts the adapter set in onViewCreated, so it relies on that setup having run.
 */
package ru.altetro.pelbezo.ui.main.settings.report

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.mvp.ToolbarConfig
import app.model.ReportLora
import app.ui.report.ReportAdapter
import screens.ScreenView
import app.util.DateFormatter
import com.github.florent37.singledateandtimepicker.dialog.DoubleDateAndTimePickerDialog
import kotlinx.android.synthetic.main.fragment_sensor_report.*
import moxy.ktx.moxyPresenter
import org.joda.time.DateTime
import java.util.Date
import org.koin.android.ext.android.inject
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.settings.SensorReportPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ui.showToast

@ToolbarConfig(back = false)
class SensorReportFragment : BaseFragment(), ScreenView {

    override val layoutId = R.layout.fragment_sensor_report

    private val presenter by moxyPresenter { scope.get<SensorReportPresenter>() }

    /**
     * Built on first use and then reused, so dismissDateRangeDialog closes the same instance that
     * showDateRangeDialog displayed; requireContext means first use must happen while attached.
     */
    private val mRangeDialog by lazy {
        DoubleDateAndTimePickerDialog.Builder(requireContext())
                .backgroundColor(ContextCompat.getColor(requireContext(), android.R.color.white))
                .mainColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                .title("Выберите даты отчета")
                .tab0Text("С")
                .tab1Text("ПО")
                .build()
    }

    private val formatter: DateFormatter by inject()

    /**
     * Returning true consumes the back press; the presenter cancels the report instead of the
     * fragment navigating itself.
     */
    override fun handleBackPressed(): Boolean {
        presenter.cancelReport()
        return true
    }

    override fun showItems(reportLora: ReportLora) {
        contentText.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE

        // For a time string ending in +03:00, the cut keeps the characters from length-6 to
        // length-3, so the header's second line reads UTC +03.
        val end = formatter.formatForDetailPrintTime(reportLora.dateTimeEnd)
        val start = formatter.formatForDetailPrintTime(reportLora.dateTimeStart)
        // The UTC offset hours are cut out of the ISO string of the current time
        textLabel.text = ("C " + start + " ДО " + end +
                ("\n" + "UTC ") +
                DateTime.now().toString().substring(DateTime.now().toString().length - 6, DateTime.now().toString().length - 3) +
                "\n")

        (recyclerView.adapter as ReportAdapter).setReports(reportLora.sensors)

    }

    /**
     * Both branches hide progressText, so a percentage or error message from an earlier load does
     * not linger.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            progress_bar_layout.visibility = View.VISIBLE
            contentText.text = null

            progress.isIndeterminate = true
            progressText.visibility = View.GONE
            fab.visibility = View.GONE

        } else {
            progress_bar_layout.visibility = View.GONE

            // Resets to indeterminate because showDownloadProgress clears it, so the next load starts
            // without a stale percentage.
            progress.isIndeterminate = true
            progressText.visibility = View.GONE

            fab.visibility = View.VISIBLE
        }
    }

    override fun showDownloadProgress(position: Int) {
        progress.isIndeterminate = false
        progress.progress = position
        progressText.text = when {
            // Only the label is clamped: 130 shows 100% while the bar still receives 130; 42 shows
            // 42%.
            position > 100 -> "100%"
            else -> "$position%"
        }
        progressText.visibility = View.VISIBLE
    }

    override fun dismissDateRangeDialog() {
        mRangeDialog.dismiss()
    }

    override fun showDateRangeDialog() {
        // The range callback is registered again on every retry, before display() is called.
        mRangeDialog.setListener { onRangeSelected(it) }
        mRangeDialog.display()
    }

    /**
     * Errors reuse the percentage line under the progress bar rather than a toast.
     */
    override fun showError(message: String) {
        progressText.visibility = View.VISIBLE
        progressText.text = message
    }

    /**
     * Shows a long toast of the string resource; the progress overlay is not touched.
     */
    override fun showProgress(resId: Int) {
        Toast.makeText(context, getString(resId), Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: String) {
        requireContext().showToast(message)
    }

    override fun showContent() {
       textLabel.text = ""
       contentText.text = ""
       contentText.visibility = View.VISIBLE
       recyclerView.visibility = View.GONE
    }

    /**
     * The current report is closed in the presenter before the new range is requested.
     */
    private fun onRangeSelected(dates: List<Date>) {
        presenter.closeReport()
        presenter.requestReport(dates = dates)
    }

    private fun onFabMenuItemSelected(view: View, itemId: Int) {
        when (itemId) {
            // Only the download item is handled; any other id just closes the menu.
            R.id.action_download -> presenter.showInitialState()
        }
        fabMenu.closeMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(fabMenu) {
            bindAnchorView(fab)
            setOnFABMenuSelectedListener { menuView: View, itemId: Int ->
                onFabMenuItemSelected(menuView, itemId)
            }
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = ReportAdapter()
        }
    }

}
