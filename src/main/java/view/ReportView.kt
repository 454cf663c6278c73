package view

import app.device.data.Device
import app.model.Report
import app.mvp.MessageView
import androidx.annotation.StringRes
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The temperature report screen. Dialogs, toasts and texts reach only the attached view; the
 * loader, the FAB menu, the printer list and the shown report (summary or one sensor's chart, the
 * latest of them) are replayed to a view that attaches later.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface ReportView : MessageView {

    /** The start and end date dialogs. */
    fun showDatePicker()

    fun hideDatePickers()

    fun showToast(@StringRes messageRes: Int)

    fun showMessageToast(message: String)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showLoading(loading: Boolean)

    /** Download progress, percent. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showProgress(percent: Int)

    fun showStatus(@StringRes messageRes: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "report")
    fun clearReport()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "report")
    fun showAllReport(report: Report)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "report")
    fun showSensorReport(report: Report, sensorCount: Int)

    /** The FAB menu of a loaded report. */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setupMenu()

    /** The sensors to choose from for the chart. */
    fun showDeviceList(deviceMacList: List<String>)

    fun hideDeviceList()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePrinters(devices: List<Device>)

    fun showPrinterList()

    fun hidePrinterList()

    fun setPrinterListVisible(visible: Boolean)

    fun showBluetoothUnavailable(unavailable: Boolean)
}
