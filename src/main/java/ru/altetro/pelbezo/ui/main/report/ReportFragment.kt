/*
 * Shows a device's temperature report as text and a chart, and drives the print, PDF and share
 * actions through the presenter. The presenter calls the view methods to show progress, the
 * whole-report summary or one sensor's report. The user picks dates, sensors, printers and print
 * options in dialogs, and each choice is sent back to the presenter. Dialogs are built once, kept
 * in fields and shown again, until a hide method clears the field. The chart's x axis counts
 * minutes from startingPoint, so showSensorReport must set that field before any chart data or
 * axis labels are built.
 */
package ru.altetro.pelbezo.ui.main.report

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hlab.fabrevealmenu.view.FABRevealMenu
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import moxy.ktx.moxyPresenter
import org.joda.time.DateTime
import org.koin.android.ext.android.inject
import app.mvp.ToolbarConfig
import app.device.data.Device
import app.model.Report
import app.model.Sensor
import app.navigation.ViewIds
import ru.altetro.pelbezo.presenter.main.ReportPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment
import ru.altetro.thermofleet.R
import ui.createAlertDialog
import ui.setOnDismissListener
import ui.showToast
import app.util.DateFormatter
import view.ReportView
import view.CenterableAxis

@ToolbarConfig(back = false)
class ReportFragment : BaseFragment(), ReportView {

	companion object

	/**
	 * Print mode labels from the selectPrinter array; showPrintingTypeDialog turns on PDF mode
	 * when the chosen label contains "PDF".
	 */
	private lateinit var typesPrint: Array<String>
	/**
	 * Two labels, all_report and detail_report; a label containing all_report prints at once, and
	 * the other opens the resolution dialog.
	 */
	private lateinit var typesReport: ArrayList<String>
	/**
	 * Interval labels for the resolution dialog; showResolutionDialog finds the interval by
	 * matching each label against the min_* strings.
	 */
	private lateinit var descretizationInterval: Array<String>
	/**
	 * Time origin of the chart's x axis in minutes, set by showSensorReport to one day before the
	 * report start; createChartData and formatAxisLabel both read it and throw if it is not yet
	 * set.
	 */
	private lateinit var startingPoint: DateTime
	/**
	 * Each dialog field is built the first time it is needed and reused after that;
	 * hidePrinterList and hideDeviceList set theirs back to null so the next call builds a fresh
	 * dialog.
	 */
	private var deviceDialog: AlertDialog? = null
	private var printerDialog: AlertDialog? = null
	private var reportTypeDialog: AlertDialog? = null
	private var printingTypeDialog: AlertDialog? = null
	private var resolutionDialog: AlertDialog? = null

	/**
	 * startDialog is made in onViewCreated, but endDialog is made anew after each confirmed start
	 * date.
	 */
	private var startDialog: SwitchDateTimeDialogFragment? = null
	private var endDialog: SwitchDateTimeDialogFragment? = null

	override val layoutId: Int = R.layout.fragment_report

	/**
	 * Index of the sensor shown in the chart, or null after showAllReport; it is passed unchanged
	 * to the presenter's print and PDF calls.
	 */
	private var selectedSensorIndex: Int? = null
	private lateinit var adapter: ArrayAdapter<String>
	/**
	 * The printers last given to updatePrinters; showPrinterList turns each into a "name\naddress"
	 * row and passes the row's index to connectToPrinter.
	 */
	private var devices: List<Device> = ArrayList() // Инициализация списка устройств
	/**
	 * Label of the current sensor list choice, starting as the all_report string; the print action
	 * opens the print type dialog only while this label contains that string.
	 */
	private var selectedDevice: String = ""

	private val formatter: DateFormatter by inject()

	private val presenter: ReportPresenter by moxyPresenter { scope.get<ReportPresenter>() }

	/**
	 * Holds [start] after the first picker and [start, end] after the second, and that list is
	 * what loadReport receives.
	 */
	private val selectedDates = mutableListOf<Date>()

	// Рисуем логи
	private fun createChartData(sensor: Sensor): LineData {
		// values1 holds the temperature line, and values2 to values5 hold one on/off track for
		// each special reading.
		val values1 = mutableListOf<Entry>()
		val values2 = mutableListOf<Entry>()
		val values3 = mutableListOf<Entry>()
		val values4 = mutableListOf<Entry>()
		val values5 = mutableListOf<Entry>()

		var i = 0
		// Readings equal to any of these four values are not drawn as temperatures but raised on
		// their own tracks below.
		val notTemp = listOf(150f, -150f, 151f, 152f)
		for (item in sensor.timeList) {
			// Minutes since startingPoint; because startingPoint is a day before the report start,
			// a sample at the start itself gets x = 1440.
			val x = TimeUnit.MILLISECONDS.toMinutes(item.millis - startingPoint.millis).toFloat()

			// termoList is read by the same index as timeList, so it must hold at least as many
			// items as timeList.
			val y = sensor.termoList[i].toFloat()

			//Добавляем точки
			values1.add(
				Entry(
					x,
					if (!notTemp.contains(y)) {
						// For a special value the line holds its last level: readings 5, 150, 6
						// plot as 5, 5, 6, and a first reading of 150 plots as 0.
						y // Добавляем оригинальное значение
					} else {
						// Повторяем последнее добавленное значение, иначе 0
						if (values1.size > 0) values1[values1.size - 1].y else 0f
					},
				)
			)

			// 150 — обрыв
			values2.add(Entry(x, if (y != 150f) -1f else 1f))
			// -150 — короткое замыкание
			values3.add(Entry(x, if (y != -150f) -1f else 1f))
			// 151 — нет соединения
			values4.add(Entry(x, if (y != 151f) -1f else 1f))
			// 152 — не подключено
			values5.add(Entry(x, if (y != 152f) -1f else 1f))
			// i is the index into termoList for the current timeList item.
			i++
		}
		// Set, который рисует температуру
		val set1: LineDataSet = LineDataSet(values1, sensor.name)

		// Temperature is plotted on the left axis, whose range showSensorReport later sets to the
		// data's min and max plus a margin of one.
		set1.axisDependency = YAxis.AxisDependency.LEFT
		set1.color = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
		set1.setDrawCircles(false)
		set1.lineWidth = 2f
		set1.fillAlpha = 65
		set1.fillColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
		set1.highLightColor = Color.rgb(244, 117, 117)
		set1.valueTextColor = Color.WHITE
		set1.valueTextSize = 9f
		set1.setDrawValues(false)

		// Set, который рисует ошибку обрыва
		val set2 = LineDataSet(values2, getString(R.string.driver_screen_wireless_open_error))
		// The error tracks use the right axis, fixed by setupChart to 0..1, so a 1 fills a stepped
		// band to the top and -1 falls below the visible range.
		set2.axisDependency = YAxis.AxisDependency.RIGHT
		set2.color = Color.rgb(255, 100, 100)
		set2.circleColor = Color.rgb(244, 117, 117)
		set2.setDrawCircles(false)
		set2.setDrawFilled(true)
		set2.fillColor = set2.color
		set2.lineWidth = 3f
		set2.fillAlpha = 65
		set2.mode = LineDataSet.Mode.STEPPED
		set2.highLightColor = Color.rgb(244, 117, 117)
		set2.valueTextColor = Color.WHITE
		set2.valueTextSize = 9f
		set2.setDrawValues(false)

		// Set, который рисует короткое замыкание
		val set3 = LineDataSet(values3, getString(R.string.driver_screen_wireless_short_circuit_error))
		set3.axisDependency = YAxis.AxisDependency.RIGHT
		set3.color = Color.rgb(255, 255, 100)
		set3.circleColor = Color.rgb(244, 117, 117)
		set3.setDrawCircles(false)
		set3.lineWidth = 3f
		set3.fillAlpha = 65
		set3.setDrawFilled(true)
		set3.fillColor = set3.color
		set3.mode = LineDataSet.Mode.STEPPED
		set3.highLightColor = Color.rgb(244, 117, 117)
		set3.valueTextColor = Color.WHITE
		set3.valueTextSize = 9f
		set3.setDrawValues(false)


		// Set, который рисует ошибку нет соединения
		val set4 = LineDataSet(values4, getString(R.string.driver_screen_wireless_no_connection_error))
		set4.axisDependency = YAxis.AxisDependency.RIGHT
		set4.color = Color.rgb(255, 100, 255)
		set4.circleColor = Color.rgb(244, 117, 117)
		set4.setDrawCircles(false)
		set4.lineWidth = 3f
		set4.fillAlpha = 65
		set4.setDrawFilled(true)
		set4.fillColor = set4.color
		set4.mode = LineDataSet.Mode.STEPPED
		set4.highLightColor = Color.rgb(244, 117, 117)
		set4.valueTextColor = Color.WHITE
		set4.valueTextSize = 9f
		// Unlike the other tracks, set4 and set5 draw their point values, so each of their points
		// shows 1 or -1.
		set4.setDrawValues(true)

		// Set, который рисует отсутствие подключения
		val set5 = LineDataSet(values5, getString(R.string.not_connected))
		set5.axisDependency = YAxis.AxisDependency.RIGHT
		set5.color = Color.rgb(100, 255, 255)
		set5.setDrawCircles(false)
		set5.lineWidth = 3f
		set5.fillAlpha = 65
		set5.setDrawFilled(true)
		set5.fillColor = set5.color
		set5.mode = LineDataSet.Mode.STEPPED
		set5.valueTextColor = Color.WHITE
		set5.valueTextSize = 9f
		set5.setDrawValues(true)
		// Собираем все в график
		val data = LineData(set1, set2, set3, set4, set5)
		// These calls apply white 9f text to all five sets together, over the per-set settings
		// above.
		data.setValueTextColor(Color.WHITE)
		data.setValueTextSize(9f)
		return data
	}

	// Настраиваем компоненты TimePciker'а
	private fun setupDateTimePicker(dialog: SwitchDateTimeDialogFragment) {
		// Opens on the calendar page in 24-hour mode, with the default set to the current date and
		// time cut to the whole minute.
		dialog.startAtCalendarView()
		dialog.set24HoursMode(true)
		dialog.setDefaultDateTime(
			GregorianCalendar(
				Calendar.getInstance()[Calendar.YEAR],
				Calendar.getInstance()[Calendar.MONTH],
				Calendar.getInstance()[Calendar.DAY_OF_MONTH],
				Calendar.getInstance()[Calendar.HOUR_OF_DAY],
				Calendar.getInstance()[Calendar.MINUTE],
			).time,
		)
	}

	// Настраиваем График
	private fun setupChart() {
		// CustomLineChart is used without an import, so it is resolved from this package.
		val chart: CustomLineChart = requireView().findViewById(ViewIds.line_chart)

		chart.description.isEnabled = true
		// enable touch gestures
		chart.setTouchEnabled(true)

		// enable scaling and dragging
		chart.setDragEnabled(true)
		chart.setScaleEnabled(true)

		chart.setDrawGridBackground(false)

		// enable pinch zoom to avoid scaling x and y axis separately
		chart.setPinchZoom(true)

		// set an alternative background color
		chart.setBackgroundColor(Color.WHITE)

		// create empty chart data
		val data = LineData()
		data.setValueTextColor(Color.BLACK)

		// add empty data
		chart.data = data

		val l: Legend = chart.legend
		l.form = Legend.LegendForm.LINE
		l.textColor = Color.BLACK

		val xl: XAxis = chart.xAxis
		xl.textColor = Color.BLACK
		xl.setDrawGridLines(false)
		// Forcing a label count of one leaves a single x label on the chart.
		xl.setLabelCount(1, true)
		xl.setAvoidFirstLastClipping(true)
		xl.isEnabled = true

		// Each x label turns a minutes offset back into a date through formatAxisLabel.
		xl.valueFormatter = IAxisValueFormatter { value, axis -> formatAxisLabel(value, axis) }

		// The centering call runs only when the axis object also implements CenterableAxis.
		if (xl is CenterableAxis) {
			xl.setCentered(true)
		}

		val leftAxis: YAxis = chart.axisLeft
		leftAxis.textColor = Color.BLACK
		leftAxis.setDrawGridLines(true)

		val rightAxis: YAxis = chart.axisRight
		// The right axis has no labels, line or grid and only serves the 0..1 error tracks from
		// createChartData.
		rightAxis.isEnabled = true
		rightAxis.axisMinimum = 0f
		rightAxis.axisMaximum = 1f
		rightAxis.setDrawZeroLine(false)
		rightAxis.setDrawGridLines(false)
		rightAxis.setDrawLabels(false)
		rightAxis.setDrawAxisLine(false)
	}

	private fun formatAxisLabel(value: Float, axis: AxisBase): String {
		// Adds value to startingPoint counted in whole minutes, so seconds are dropped: with
		// startingPoint at 10:00:30 and value 90, the label shows the time 11:30:00.
		val totalTimeInMillis =
			TimeUnit.MINUTES.toMillis((TimeUnit.MILLISECONDS.toMinutes(startingPoint.millis) + value).toLong())
		val date = DateTime(totalTimeInMillis)
		return formatter.formatAxisDate(date)
	}

	/**
	 * Starts the pairing interceptor on ON_START with a fixed code string and stops it on ON_STOP,
	 * so the two always run as a pair.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	private fun startBondingInterception() = startPairingInterceptor("0000")

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	private fun stopBondingInterception() = stopPairingInterceptor()

	/**
	 * The device dialog is dismissed and cleared here, so it is not kept when the fragment's state
	 * is saved.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		hideDeviceList()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Only the start picker is made here; the end picker is made in createEndDialog after a
		// start date is confirmed.
		startDialog = SwitchDateTimeDialogFragment.newInstance(
			getString(R.string.select_date_report) + " " + getString(R.string.from),
			"OK",
			getString(R.string.action_cancel),
		)
		// Starting in all-report mode means the print action first opens the print type dialog.
		selectedDevice = requireContext().getString(R.string.all_report)
		typesPrint = requireContext().resources.getStringArray(R.array.selectPrinter)
		typesReport = ArrayList(
			listOf(
				requireContext().getString(R.string.all_report),
				requireContext().getString(R.string.detail_report),
			)
		)
		descretizationInterval = requireContext().resources.getStringArray(R.array.descretizationInterval)
		// Binds the reveal menu to the FAB, and each chosen item goes to handleMenuSelection.
		requireView().findViewById<FABRevealMenu>(ViewIds.fab_menu).bindAnchorView(requireView().findViewById(ViewIds.fab))
		requireView().findViewById<FABRevealMenu>(ViewIds.fab_menu).setOnFABMenuSelectedListener(this::handleMenuSelection)

		// setupChart installs empty chart data, so the chart has something to draw before any
		// report arrives.
		setupChart()
	}

	private fun handleMenuSelection(view: View, index: Int) {
		// index here holds the chosen menu item's id, which is why it is compared with R.id
		// values.
		when (index) {
			R.id.action_graph -> presenter.showSensorNames()
			R.id.action_download -> presenter.refreshView()
			// Share sends the chart image turned by 90 degrees; the image is null when the chart
			// is hidden, for example after showAllReport.
			R.id.action_share -> presenter.printPdf(
				selectedSensorIndex,
				rotateBitmap(captureChartBitmap(requireView().findViewById(ViewIds.line_chart))),
			)

			// In all-report mode, printing goes through the type, report and resolution dialogs;
			// for a single sensor it prints at once with the chart image.
			R.id.action_print -> {
				if (selectedDevice.contains(requireContext().getString(R.string.all_report))) {
					showPrintingTypeDialog()
				} else { //if only one sensor report
					presenter.printReport(
						selectedSensorIndex,
						rotateBitmap(captureChartBitmap(requireView().findViewById(ViewIds.line_chart))),
					)
				}
			}
		}
		// The menu is closed after every selection, even when the id matched no branch.
		requireView().findViewById<FABRevealMenu>(ViewIds.fab_menu).closeMenu()
	}

	/**
	 * A new end picker is built on each use, so its listener always adds to the selectedDates of
	 * the current selection.
	 */
	private fun createEndDialog() = SwitchDateTimeDialogFragment
		.newInstance(
			getString(R.string.select_date_report) + " " + getString(R.string.to),
			"OK",
			getString(R.string.action_cancel),
		).apply {
			setupDateTimePicker(this)
			setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {

				override fun onNegativeButtonClick(date: Date?) {
					presenter.onEndDateDialogClosed()
				}

				override fun onPositiveButtonClick(date: Date?) {
					// After this add the list holds the start and end dates, as loadReport needs;
					// a cancel leaves only the start date and does not load.
					selectedDates.add(date!!)
					presenter.onEndDateDialogClosed()
					presenter.loadReport(selectedDates)
				}
			})
		}

	/**
	 * Reuses the progress text view to show a free-form message.
	 */
	override fun showMessage(message: String) {
		requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.VISIBLE
		requireView().findViewById<TextView>(ViewIds.progress_text).text = message
	}

	/**
	 * Empties the header and body, shows the text view and hides both the list and the chart, so
	 * the screen is blank before new results arrive.
	 */
	override fun clearReport() {
		requireView().findViewById<TextView>(ViewIds.report_header).text = ""
		requireView().findViewById<TextView>(ViewIds.report_text).text = ""
		requireView().findViewById<TextView>(ViewIds.report_text).visibility = View.VISIBLE
		requireView().findViewById<RecyclerView>(ViewIds.report_list).visibility = View.GONE
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).visibility = View.GONE
	}

	/**
	 * Stores the printers and builds the adapter whose row order matches the indexes given to
	 * connectToPrinter.
	 */
	override fun updatePrinters(devices: List<Device>) {
		this.devices = devices

		adapter = ArrayAdapter(
			requireContext(),
			android.R.layout.simple_list_item_1,
			this.devices.map { "${it.name}\n${it.address}" },
		)


	}

	/**
	 * The list is changed in place: it gains an all_report entry and loses the entry matching
	 * selectedDevice, so the current choice is not offered again. This happens only when a new
	 * dialog is built.
	 */
	override fun showDeviceList(deviceMacList: List<String>) {
		if (deviceDialog == null) {
			(deviceMacList as ArrayList<String>).add(requireContext().getString(R.string.all_report))
			deviceMacList.remove(selectedDevice)
			// A chosen row becomes selectedDevice; the all_report row shows the loaded summary,
			// and any other row opens the chart through showChart with the row's index.
			deviceDialog = requireContext().createAlertDialog {
				setTitle(getString(R.string.select_report_type))
				setAdapter(
					ArrayAdapter(
						context,
						android.R.layout.simple_list_item_1,
						deviceMacList,
					),
				) { _, which ->
					selectedDevice = deviceMacList[which]
					presenter.setDetailsReport(false)
					if (deviceMacList[which].contains(requireContext().getString(R.string.all_report))) {
						presenter.setDetailsReport(false)
						presenter.showLoadedReport()
					} else {
						presenter.showChart(which)
					}
				}
				// Closing the dialog in any way other than hideDeviceList, which removes this
				// listener first, tells the presenter the list was hidden.
				setOnDismissListener {
					presenter.hideDeviceList()
				}
			}
		}
		deviceDialog?.show()
	}

	/**
	 * Does nothing while printerDialog has not been built by showPrinterList.
	 */
	override fun setPrinterListVisible(visible: Boolean) {
		if (visible) {
			printerDialog?.show()
		} else {
			printerDialog?.dismiss()
		}
	}

	/**
	 * Reuses setPrinterListVisible with the flag turned over, so an unavailable adapter hides the
	 * printer list.
	 */
	override fun showBluetoothUnavailable(unavailable: Boolean) = setPrinterListVisible(!unavailable)

	override fun hideDatePickers() {
		startDialog?.dismiss()
		endDialog?.dismiss()
	}

	/**
	 * Sets up the start picker and its listener again on each call before showing it.
	 */
	override fun showDatePicker() {
		startDialog?.apply(this::setupDateTimePicker)
		startDialog?.apply {
			setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {

				override fun onNegativeButtonClick(date: Date?) {
					startDialog?.dismiss()
				}

				override fun onPositiveButtonClick(date: Date?) {
					// A new start date clears any earlier range, so the list always begins with
					// the start.
					selectedDates.clear()
					selectedDates.add(date!!)
					// The end picker appears only after a start date is confirmed, so a range is
					// always chosen in start-then-end order.
					endDialog = createEndDialog()
					endDialog?.show(this@ReportFragment.parentFragmentManager, "dialogTimeEnd")
				}
			})

		}
		startDialog?.show(parentFragmentManager, "dialogTimeBegin")
	}

	/**
	 * Hides the chart and clears selectedSensorIndex, so later print and share calls get a null
	 * index and a null chart image.
	 */
	override fun showAllReport(report: Report) {
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).visibility = View.GONE
		selectedSensorIndex = null
		val startTime = formatter.formatPeriodDate(report.startDateTime)
		val endTime = formatter.formatPeriodDate(report.endDateTime)

		// The time zone part takes the three characters before the last three of
		// DateTime.now().toString(); for a string ending in "+03:00" this gives "+03".
		requireView().findViewById<TextView>(ViewIds.report_header).text = (
			"${getString(R.string.serialNumber)}${report.serialNumber}" + "\n" +
				"${getString(R.string.vim)}${report.vim}" + "\n" +
				getString(R.string.timeZone) +
				DateTime.now().toString()
					.substring((DateTime.now().toString().length - 6), (DateTime.now().toString().length - 3)) + "\n" + "\n" +
				requireContext().getString(R.string.all_report) + "\n"
			)
		// These four buffers fill per sensor and are joined in a fixed order: status lines,
		// alarms, temperature lines, humidity lines.
		var statusText = ""
		var tempText = ""
		var rhText = ""
		var alarmText = ""
		report.sensors.forEach { sensor ->

			val alarms = StringBuilder()

			if (sensor.features.door) {
				alarms.append(getString(R.string.door_sensor))
			}
			if (sensor.features.temperature) {
				alarms.append("\u0422 ")
			}
			// THF is used only when the sensor has both humidity and temperature features and
			// humidityCount is above zero; every other case uses TF.
			val presense = if (!sensor.features.humidity || !sensor.features.temperature) {
				"TF \u2116" + sensor.number + " " + sensor.name + " " + alarms + "\n"
			} else if (sensor.humidityCount > 0) {
				"THF \u2116" + sensor.number + " " + sensor.name + " " + alarms + "\n"
			} else {
				"TF \u2116" + sensor.number + " " + sensor.name + " " + alarms + "\n"
			}
			statusText += presense

			// Проходим по списку alarm
			sensor.alarms.forEach { alarm ->
				// Обработаем часто используемые операции в переменных
				val sensorKey = sensor.number
				// Each alarm gives a line with the sensor number, the alarm title and its start
				// and end times.
				val alarmText2 = getString(alarm.type.titleRes)
				val alarmStart = formatter.formatAlarmDate(alarm.start)
				val alarmEnd = formatter.formatAlarmDate(alarm.end)

				alarmText += "$sensorKey $alarmText2 ${getString(R.string.from)} $alarmStart ${getString(R.string.to)} $alarmEnd \n"
			}
			// Добавляем пустую строку после обработки всех alarm
			alarmText += "\n"

			// A temperature line is written only when min is not 1000 and max is not -1000; a
			// sensor with either value set to that number gets no line.
			if (sensor.minTemperature != 1000f && sensor.maxTemperature != -1000f) {
				// Floors to one decimal place: 23.47 becomes 23.4, and -5.32 becomes -5.4 because
				// floor moves toward negative infinity.
				val avgTemperature = Math.floor(sensor.avgTemperature * 10.0) / 10
				tempText += "T${sensor.number} ${getString(R.string.min)} ${sensor.minTemperature} ${getString(R.string.max)} ${sensor.maxTemperature} ${getString(R.string.avrg)} $avgTemperature\n"
			}
			// Humidity lines need a positive humidityCount, and also min not equal to 1000 and max
			// not equal to -1000.
			if (sensor.humidityCount > 0) {
				if (sensor.minHumidity != 1000 && sensor.maxHumidity != -1000) {
					val avgHumidity = Math.floor(sensor.avgHumidity * 10.0) / 10
					rhText += "RH${sensor.number} ${getString(R.string.min)} ${sensor.minHumidity} ${getString(R.string.max)} ${sensor.maxHumidity} ${getString(R.string.avrg)} $avgHumidity\n"
				}
			}
		}
		// The closing line shows the measurement period converted from milliseconds to whole
		// minutes, so 600000 gives 10.
		requireView().findViewById<TextView>(ViewIds.report_text).text = (
			"${getString(R.string.from)} $startTime ${getString(R.string.to)} $endTime" + "\n" +
				"\n" +
				statusText +
				"\n" +
				alarmText + tempText + rhText + "\n" +
				java.lang.String.format(
					getString(R.string.measurement_period_format),
					TimeUnit.MILLISECONDS.toMinutes(report.measurementPeriod),
				)
			)
	}

	/**
	 * sensorCount indexes report.sensors and becomes selectedSensorIndex, so the print actions
	 * that follow refer to this sensor.
	 */
	override fun showSensorReport(report: Report, sensorCount: Int) {
		selectedSensorIndex = sensorCount
		val startTime = formatter.formatPeriodDate(report.startDateTime)
		val endTime = formatter.formatPeriodDate(report.endDateTime)
		// The header matches showAllReport's, except that its last line names this sensor instead
		// of the all-report title.
		requireView().findViewById<TextView>(ViewIds.report_header).text = (
			"${getString(R.string.serialNumber)}${report.serialNumber}" + "\n" +
				"${getString(R.string.vim)}${report.vim}" + "\n" +
				getString(R.string.timeZone) +
				DateTime.now().toString()
					.substring((DateTime.now().toString().length - 6), (DateTime.now().toString().length - 3)) + "\n" + "\n" +
				getString(R.string.sensor_report) + report.sensors[sensorCount].number + "\n"
			)
		var alarmText = ""
		// This sensor's alarm lines use the same layout as in showAllReport.
		for (alarm in report.sensors[sensorCount].alarms) {
			alarmText = alarmText + report.sensors[sensorCount].number + " " + getString(alarm.type.titleRes) + " " + getString(R.string.from) + " " + formatter.formatAlarmDate(alarm.start) + " " + getString(R.string.to) + " " + formatter.formatAlarmDate(
				alarm.end,
			) + " \n"
		}
		val alarms = StringBuilder()

		if (report.sensors[sensorCount].features.door) {
			alarms.append(getString(R.string.door_sensor))
		}
		if (report.sensors[sensorCount].features.temperature) {
			alarms.append("\u0422 ")
		}

		// Average temperature uses "%(.1f", which rounds to one decimal and puts negatives in
		// parentheses, so -5.36 prints as (5.4); humidity below is floored instead, as in
		// showAllReport.
		requireView().findViewById<TextView>(ViewIds.report_text).text = (
			"${getString(R.string.from)} $startTime ${getString(R.string.to)} $endTime\n" +
				"\n" +
				(if (!report.sensors[sensorCount].features.humidity || !report.sensors[sensorCount].features.temperature) {
					"TF \u2116" + report.sensors[sensorCount].number + " " + report.sensors[sensorCount].name + " " + alarms + "\n"
				} else if (report.sensors[sensorCount].humidityCount > 0) {
					"THF \u2116" + report.sensors[sensorCount].number + " " + report.sensors[sensorCount].name + " " + alarms + "\n"
				} else {
					"TF \u2116" + report.sensors[sensorCount].number + " " + report.sensors[sensorCount].name + " " + alarms + "\n"
				}) +
				"\n" +
				alarmText + (if (report.sensors[sensorCount].minTemperature != 1000f &&
					report.sensors[sensorCount].maxTemperature != -1000f
				) {
					"\nT" + report.sensors[sensorCount].number + " " + getString(R.string.min) + " " + report.sensors[sensorCount].minTemperature + " " + getString(
						R.string.max,
					) + " " + report.sensors[sensorCount].maxTemperature + " " + getString(R.string.avrg) + " " + java.lang.String.format(
						"%(.1f",
						report.sensors[sensorCount].avgTemperature,
					) + "\n"
				} else {
					""
				}) + (if (report.sensors[sensorCount].humidityCount > 0) {
					// The same min 1000 / max -1000 check as in showAllReport decides whether a
					// humidity line is written.
					if (report.sensors[sensorCount].minHumidity != 1000 &&
						report.sensors[sensorCount].maxHumidity != -1000
					) {
						"RH" + report.sensors[sensorCount].number + " " + getString(R.string.min) + " " + report.sensors[sensorCount].minHumidity + " " + getString(
							R.string.max,
						) + " " + report.sensors[sensorCount].maxHumidity + " " + getString(R.string.avrg) + " " + Math.floor(report.sensors[sensorCount].avgHumidity * 10.0) / 10 + "\n"
					} else {
						""
					}
				} else {
					""
				}) +
				"\n" +
				java.lang.String.format(
					getString(R.string.measurement_period_format),
					TimeUnit.MILLISECONDS.toMinutes(report.measurementPeriod),
				)
			)
		// Must come before createChartData, which measures each x value from this point.
		startingPoint = report.startDateTime.minusDays(1)

		// Swaps in this sensor's data, refreshes the data and the chart, then resets zoom with
		// fitScreen.
		val data = createChartData(report.sensors[sensorCount])
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).visibility = View.VISIBLE
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).data = data
		(requireView().findViewById<CustomLineChart>(ViewIds.line_chart).data as LineData).notifyDataChanged()
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).notifyDataSetChanged()
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).fitScreen()
		val description = Description()
		description.text = getString(R.string.graph_sensor) + report.sensors[sensorCount].number
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).description = description
		val axisLeft: YAxis = requireView().findViewById<CustomLineChart>(ViewIds.line_chart).axisLeft
		// The left axis spans the temperature set's min to max with one degree of margin: a range
		// of 2..8 becomes 1..9.
		axisLeft.axisMaximum = data.dataSets[0].yMax + 1f
		axisLeft.axisMinimum = data.dataSets[0].yMin - 1f
		// Scrolls the view using the total entry count of all five data sets as the x position.
		requireView().findViewById<CustomLineChart>(ViewIds.line_chart).moveViewToX(
			(
				requireView().findViewById<CustomLineChart>(ViewIds.line_chart)
					.data as LineData
				).entryCount.toFloat(),
		)
	}

	override fun showStatus(messageRes: Int) {
		requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.VISIBLE
		requireView().findViewById<TextView>(ViewIds.progress_text).text = getString(messageRes)
	}

	override fun showMessageToast(message: String) {
		requireContext().showToast(message)
	}

	override fun hidePrinterList() {
		printerDialog?.setOnDismissListener(null)
		printerDialog?.dismiss()
		printerDialog = null
	}

	override fun hideDeviceList() {
		deviceDialog?.setOnDismissListener(null)
		deviceDialog?.dismiss()
		deviceDialog = null
	}

	override fun setupMenu() {
		requireView().findViewById<FABRevealMenu>(ViewIds.fab_menu).setMenu(R.menu.fab_report)
	}

	/**
	 * The bar gets the raw percent, but the label is capped: 130 shows as "100%", while 40 shows
	 * as "40%".
	 */
	override fun showProgress(percent: Int) {
		requireView().findViewById<ProgressBar>(ViewIds.progress_bar).isIndeterminate = false
		requireView().findViewById<ProgressBar>(ViewIds.progress_bar).progress = percent
		requireView().findViewById<TextView>(ViewIds.progress_text).text = if (percent > 100) "100%" else "$percent%"

		requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.VISIBLE
	}

	override fun showToast(messageRes: Int) {
		Toast.makeText(context, getString(messageRes), Toast.LENGTH_LONG).show()
	}

	/**
	 * While loading, the progress layout is shown, the report text is cleared and the FAB is
	 * hidden; when loading ends the FAB returns.
	 */
	override fun showLoading(loading: Boolean) {
		if (loading) {
			requireView().findViewById<FrameLayout>(ViewIds.progress_layout).visibility = View.VISIBLE
			requireView().findViewById<TextView>(ViewIds.report_text).text = null
			requireView().findViewById<ProgressBar>(ViewIds.progress_bar).isIndeterminate = true
			requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.GONE
			requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.GONE
		} else {
			requireView().findViewById<FrameLayout>(ViewIds.progress_layout).visibility = View.GONE
			requireView().findViewById<ProgressBar>(ViewIds.progress_bar).isIndeterminate = true
			requireView().findViewById<TextView>(ViewIds.progress_text).visibility = View.GONE
			requireView().findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.VISIBLE
		}
	}

	/**
	 * First step of the all-report print flow; a PDF label turns PDF mode on, and any other label
	 * also turns detailed mode off before the report type dialog opens.
	 */
	fun showPrintingTypeDialog() {
		if (printingTypeDialog == null) {
			printingTypeDialog = requireContext().createAlertDialog {
				setTitle(getString(R.string.select_printing_type))
				setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, typesPrint)) { _, which ->
					if (typesPrint[which].contains("PDF")) {
						presenter.setPdfMode(true)
					} else {
						presenter.setDetailsReport(false)
						presenter.setPdfMode(false)
					}
					showReportTypeDialog()
				}
			}
		}
		printingTypeDialog?.show()
	}

	/**
	 * A label containing all_report prints the summary at once; any other label turns detailed
	 * mode on and asks for a resolution first.
	 */
	fun showReportTypeDialog() {
		if (reportTypeDialog == null) {
			reportTypeDialog = requireContext().createAlertDialog {
				setTitle(getString(R.string.select_printing_type))
				setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, typesReport)) { _, which ->
					if (typesReport[which]
						.contains(requireContext().getString(R.string.all_report))
					) {
						presenter.setDetailsReport(false)
						presenter.printReport(
							selectedSensorIndex,
							rotateBitmap(captureChartBitmap(requireView().findViewById(ViewIds.line_chart))),
						)
					} else {
						presenter.setDetailsReport(true)
						showResolutionDialog()
					}
				}
				setOnDismissListener {
					presenter.hideDeviceList()
				}
			}
		}
		reportTypeDialog?.show()
	}

	/**
	 * The chosen label is matched against the min_* strings and sent as minutes, so a label
	 * containing min_15 calls printWithDiscretization(15).
	 */
	fun showResolutionDialog() {
		if (resolutionDialog == null) {
			resolutionDialog = requireContext().createAlertDialog {
				setTitle(getString(R.string.select_print_resolution))
				val adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, descretizationInterval)
				setAdapter(adapter) { _, which ->

					if (descretizationInterval[which].contains(getString(R.string.min_1))) {
						// This check stands apart from the else-if chain below, so a label
						// containing both the min_1 and the min_10 text would send 1 and then 10.
						presenter.printWithDiscretization(1)
					}
					if (descretizationInterval[which].contains(getString(R.string.min_10))) {
						presenter.printWithDiscretization(10)
					} else if (descretizationInterval[which].contains(getString(R.string.min_15))) {
						presenter.printWithDiscretization(15)
					} else if (descretizationInterval[which].contains(getString(R.string.min_20))) {
						presenter.printWithDiscretization(20)
					} else if (descretizationInterval[which].contains(getString(R.string.min_60))) {
						presenter.printWithDiscretization(60)
					}
				}
				// The report type and resolution dialogs both report their dismissal through the
				// presenter's hideDeviceList.
				setOnDismissListener {
					presenter.hideDeviceList()
				}
			}
		}
		resolutionDialog?.show()
	}

	/**
	 * The adapter is rebuilt from devices on each call, but a printerDialog that already exists
	 * keeps the adapter it was built with.
	 */
	override fun showPrinterList() {
		setAdapter(
			ArrayAdapter(
				requireContext(),
				android.R.layout.simple_list_item_1,
				devices.map { "${it.name}\n${it.address}" },
			),
		)
		if (printerDialog == null) {
			printerDialog = requireContext().createAlertDialog {
				setTitle(getString(R.string.select_printer))
				// The row index goes directly to connectToPrinter, so it must match the order of
				// devices.
				setAdapter(getAdapter()) { _, which ->
					presenter.connectToPrinter(which)
				}
				setOnDismissListener {
					presenter.hideDialog()
				}
			}
		}
		printerDialog?.show()
	}

	/**
	 * Only the start picker is dismissed and cleared here; the other dialogs are left as they are.
	 */
	override fun onDestroy() {
		startDialog?.dismiss()
		startDialog = null
		super.onDestroy()
	}

	/**
	 * Returns null when the activity has no window or the view is not visible; otherwise returns a
	 * mutable ARGB_8888 copy of the view's drawing cache. view.context must be an Activity, or the
	 * cast throws.
	 */
	fun captureChartBitmap(view: View): Bitmap? {
		val activity: Activity = view.context as Activity
		if (activity.window == null || view.visibility != View.VISIBLE) {
			return null
		}

		view.isDrawingCacheEnabled = true
		val originalBitmap = Bitmap.createBitmap(view.drawingCache)
		val bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true) // Создаем изменяемую копию битмапа

		// Включаем alpha-канал для прозрачности
		bitmap.setHasAlpha(true)

		// Получаем все пиксели битмапа
		val pixels = IntArray(bitmap.width * bitmap.height)
		// The pixels are read row by row into one array, with the bitmap width as the stride.
		bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

		// Перебираем пиксели и устанавливаем полностью прозрачный цвет для белых пикселей
		pixels.withIndex().filter { (_, pixel) -> pixel == Color.WHITE }
			.forEach { (index, _) -> pixels[index] = Color.TRANSPARENT }

		// Устанавливаем измененные пиксели обратно в битмап
		bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

		// Turning the drawing cache off again ends the capture that began when it was turned on
		// above.
		view.isDrawingCacheEnabled = false
		return bitmap
	}

	/**
	 * Passes null through, so a hidden chart gives a null image to the presenter; otherwise it
	 * returns a new bitmap turned by 90 degrees, with width and height swapped.
	 */
	fun rotateBitmap(source: Bitmap?): Bitmap? {
		if (source == null) {
			return null
		}
		val matrix = Matrix()
		matrix.postRotate(90f) // Вращаем на 90 градусов по часовой стрелке
		return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
	}

	/**
	 * adapter is lateinit, so this throws until updatePrinters or showPrinterList has set it.
	 */
	fun getAdapter(): ArrayAdapter<String> {
		return adapter
	}

	fun setAdapter(adapter: ArrayAdapter<String>) {
		this.adapter = adapter
	}
}
