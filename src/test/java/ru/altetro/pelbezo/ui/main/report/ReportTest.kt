/*
 * Drives the app's two report screens from launch to output under Robolectric, reading the results
 * back from views, toasts, shared files and the printer. setUp points the login URL at a local
 * port where nothing listens and runs SystemFonts.install(). Each test opens the main screen
 * through the relay or over Bluetooth and reaches a screen with open(). It answers the screen's
 * dialogs with pickDate, pickRangeEnd and chooseFromList, each polling Screens.waitFor until the
 * dialog shows. tearDown closes the screens, stops relay, Bluetooth and printer, then stops Koin,
 * so each test starts from a fresh app and a fresh global context.
 */
package ru.altetro.pelbezo.ui.main.report

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.BluetoothDeviceInfoImpl
import app.device.DeviceListInteractor
import com.google.android.material.navigation.NavigationView
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.pelbezo.ui.main.settings.report.SensorReportFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.BluetoothStandIn
import standin.ControllerStandIn
import standin.PrinterStandIn
import standin.RelayStandIn
import standin.ShadowPrinterDevice
import standin.SystemFonts
import java.io.File
import java.net.ServerSocket

/**
 * The reports from the app's start: connected to the controller stand-in (through the relay, or
 * over Bluetooth to print), the drawer opens the temperature report, which downloads the stand-in's
 * records for a range, shows the summary and a sensor's chart, writes PDFs and shares them and
 * prints on the printer stand-in; and the sensor date report, which lists the LoRa id changes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class])
class ReportTest {

    /**
     * SettingsManager built on this application writes the preferences the app reads when it
     * starts, so every preference has to be set before Screens opens an activity.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The relay listens only after start(), which returns the port that openMainThroughRelay
     * stores in the preferences.
     */
    private val relay = RelayStandIn()
    private val printer = PrinterStandIn()
    /**
     * Only the Bluetooth test creates this, so tearDown's safe call skips stop() in every other
     * test.
     */
    private var bluetooth: BluetoothStandIn? = null

    /**
     * ServerSocket(0) takes a free port and use{} closes it again, so the URL names a port with
     * nothing listening on it.
     */
    @Before
    fun setUp() {
        // No login server answers (the token check fails fast).
        SettingsManager(app).serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        SystemFonts.install()
    }

    @After
    fun tearDown() {
        // Screens are closed before the relay, Bluetooth and printer stop, and stopKoin comes
        // last; koin() reads that global context, so the next test's app needs a new one.
        Screens.closeAll()
        relay.stop()
        bluetooth?.stop()
        printer.unregister()
        stopKoin()
    }

    /**
     * GlobalContext.get() fails until the app has started Koin, so this works only after one of
     * the openMain helpers has run.
     */
    private inline fun <reified T> koin(): T = GlobalContext.get().get()

    /** App → device list → connected to the relay's first controller → the main screen. */
    private fun openMainThroughRelay(): MainActivity {
        SettingsManager(app).apply {
            host = "127.0.0.1"
            // relay.start() runs before Screens.openMain, so the port the app reads is already
            // listening.
            port = relay.start()
        }
        return Screens.openMain(relay)
    }

    /** App → device list → connected to a controller over Bluetooth → the main screen. */
    private fun openMainOverBluetooth(): MainActivity {
        // start() returns the started object; the field keeps it so tearDown can stop it and the
        // next line can reach its devices.
        bluetooth = BluetoothStandIn(app, listOf(ControllerStandIn("860000000000033", "ThermoFleet-BT"))).start()
        val auth = Screens.launch() as FragmentActivity
        // The connection that connectToDevice returns for the first device is handed to openMain,
        // so the main screen opens over Bluetooth rather than through the relay.
        return Screens.openMain(auth, koin<DeviceListInteractor>().connectToDevice(BluetoothDeviceInfoImpl(bluetooth!!.devices[0], true)))
    }
    /** The drawer item opens its screen. */
    private inline fun <reified T : Fragment> open(main: MainActivity, item: Int): T {
        // performIdentifierAction runs the drawer item's action as a tap would; 0 passes no flags.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        var screen: T? = null
        // The lambda writes screen as it polls; as? T stays null while the container still holds
        // another fragment type, and the view check waits for onCreateView.
        assertTrue(Screens.waitFor { screen = main.supportFragmentManager.findFragmentById(R.id.main_container) as? T; screen?.view != null })
        return screen!!
    }

    /**
     * Lists the view first and then every descendant depth first, so find() also searches nested
     * layouts.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): List<T> = views(view).filterIsInstance<T>()

    /** The user picks [date] in the date dialog with this tag and confirms it. */
    @Suppress("DEPRECATION")
    private fun pickDate(main: MainActivity, tag: String, date: DateTime) {
        var dialog: AlertDialog? = null
        assertTrue(Screens.waitFor {
            // The dialog is looked up through its DialogFragment tag, because two date dialogs use
            // the same layout and only the tag tells them apart.
            dialog = (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dialog as? AlertDialog
            dialog?.isShowing == true
        })
        val content = dialog!!.window!!.decorView
        // Joda months run from 1 and DatePicker months from 0, so March is 3 in DateTime and 2
        // here.
        find<DatePicker>(content).single().updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        // single() fails if the dialog has no TimePicker or more than one; currentHour and
        // currentMinute are the deprecated setters the suppression covers.
        find<TimePicker>(content).single().apply {
            currentHour = date.hourOfDay
            currentMinute = date.minuteOfHour
        }
        // Confirming the start dialog is what makes the end dialog appear, and confirming the end
        // dialog starts the download.
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    private fun downloadReport(main: MainActivity, from: DateTime, to: DateTime) {
        // The order matters: the start dialog is answered first, and pickDate waits for the end
        // dialog to show.
        pickDate(main, "dialogTimeBegin", from)
        pickDate(main, "dialogTimeEnd", to)
    }

    /** The FAB opens the menu; the user chooses [title]. */
    private fun chooseFromMenu(screen: Fragment, menu: Int, title: Int) {
        screen.requireView().findViewById<View>(R.id.fab).performClick()
        // The menu's item is found by its text; single fails if no label or more than one label
        // matches the title.
        find<TextView>(screen.requireView().findViewById(menu)).single { it.text == app.getString(title) }.performClick()
    }

    /** The user chooses [item] in the list dialog that offers it. */
    private fun chooseFromList(item: String) {
        var dialog: AlertDialog? = null
        assertTrue(Screens.waitFor {
            // The last shown dialog that offers the item wins, so an older list that is still open
            // does not catch the click; items match by toString().
            dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { d ->
                d.isShowing && d.listView?.adapter?.let { a -> (0 until a.count).any { a.getItem(it).toString() == item } } == true
            }
            dialog != null
        })
        val list = dialog!!.listView
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == item }
        // performItemClick takes a view fresh from the adapter for that position and the position
        // as its id, the same as a tap on the row.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }

    /**
     * Returns whether the latest toast showed that text before waitFor gave up; callers assert it.
     */
    private fun toastSays(text: Int) = Screens.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(text) }

    /** The PDF the app shares next (as a PDF): its content URI and its text. */
    private fun sharedPdf(main: MainActivity): Pair<Uri, String> {
        var share: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields the next share
        // and never the same one twice.
        assertTrue(Screens.waitFor { share = shadowOf(main).nextStartedActivity; share != null })
        @Suppress("DEPRECATION")
        assertEquals("application/pdf", (share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: share!!).type)
        @Suppress("DEPRECATION")
        val uri = share!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is read straight from filesDir/PDF under the URI's last path segment, so this
        // relies on the provider serving that folder.
        val reader = PdfReader(File(app.filesDir, "PDF/" + uri.lastPathSegment).readBytes())
        // PdfReader numbers pages from 1; the text of every page is joined with newlines.
        return uri to (1..reader.numberOfPages).joinToString("\n") { PdfTextExtractor.getTextFromPage(reader, it) }
    }

    private fun reportText(screen: Fragment) = screen.requireView().findViewById<TextView>(R.id.report_text).text.toString()

    @Test
    fun temperatureReportRefusesAFutureEndThenDownloadsTheRangeAndShowsSummaryAndChartWithErrorBands() {
        val main = openMainThroughRelay()
        val report = open<ReportFragment>(main, R.id.nav_reports_thermocheck)
        val now = DateTime.now()
        // The end is a day ahead, so the screen refuses the range with a toast and downloads
        // nothing.
        downloadReport(main, now.minusHours(22), now.plusDays(1))
        assertTrue(toastSays(R.string.date_cannot_in_future_tense))

        // After the refusal the download has to be started again from the FAB menu.
        chooseFromMenu(report, R.id.fab_menu, R.string.report_download)
        downloadReport(main, now.minusHours(22), now)
        // The T3 line is the last summary line checked, so the test waits up to 60 s for it.
        assertTrue(Screens.waitFor(60000) { reportText(report).contains("T3") })
        assertEquals("100%", report.requireView().findViewById<TextView>(R.id.progress_text).text.toString())
        val header = report.requireView().findViewById<TextView>(R.id.report_header).text.toString()
        assertTrue(header, header.startsWith("Серийный номер: 00011\nVIN: XTA000000000001\n"))
        // sensor 1 reads -18..-16 between its error codes, which show as alarms
        val summary = reportText(report)
        // Sensor 1 has min -18, max -16 and avg -17, so its error codes are left out of the
        // temperatures.
        assertTrue(summary, summary.contains("T1 мин -18.0 макс -16.0 ср -17.0\nT2 мин -17.0 макс -15.0"))
        for (alarm in listOf(R.string.breakage, R.string.locking, R.string.no_connection, R.string.not_use)) {
            // Each of the four alarm kinds is listed once with its start time.
            assertTrue(summary, summary.contains("1 ${app.getString(alarm)} с "))
        }

        chooseFromMenu(report, R.id.fab_menu, R.string.report_graph)
        chooseFromList("Датчик №1")
        val chart = report.requireView().findViewById<CustomLineChart>(R.id.line_chart)
        assertTrue(Screens.waitFor { chart.visibility == View.VISIBLE })
        val sets = chart.data!!.dataSets
        // Dataset 0 holds the sensor's readings; the error bands come after it.
        assertEquals(-18f, sets[0].yMin)
        assertEquals(-16f, sets[0].yMax)
        // each error band is up at its code's records: 150, -150, 151, 152
        assertEquals(listOf(3, 2, 3, 2), sets.drop(1).map { set -> set.entries.count { it.y == 1f } })
    }

    @Test
    fun temperatureReportOfARangeWithoutRecordsShowsItsHeaderAndNoReadings() {
        val main = openMainThroughRelay()
        val report = open<ReportFragment>(main, R.id.nav_reports_thermocheck)
        // the stand-in's records cover the last day only
        val now = DateTime.now()
        // The range lies two to three days back, before any record, so the download can only fill
        // the header.
        downloadReport(main, now.minusDays(3), now.minusDays(2))
        val header = report.requireView().findViewById<TextView>(R.id.report_header)
        val shown = Screens.waitFor(60000) { header.text.startsWith("Серийный номер: 00011\n") }
        // If the header never shows, the latest toast becomes the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), shown)
        assertTrue(reportText(report), !reportText(report).contains("T1"))
    }

    @Test
    fun summaryAndDetailedReportsAreWrittenAsPdfAndSharedThroughTheFileProvider() {
        val main = openMainThroughRelay()
        val report = open<ReportFragment>(main, R.id.nav_reports_thermocheck)
        val now = DateTime.now()
        downloadReport(main, now.minusHours(22), now)
        assertTrue(Screens.waitFor(60000) { reportText(report).contains("T3") })

        chooseFromMenu(report, R.id.fab_menu, R.string.report_share)
        val (uri, summary) = sharedPdf(main)
        assertEquals("ru.altetro.thermofleet.provider", uri.authority)
        assertTrue(summary, summary.contains("Серийный номер: 00011"))
        assertTrue(summary, summary.contains("T1 мин -18.0 макс -16.0 ср -17.0"))

        chooseFromMenu(report, R.id.fab_menu, R.string.report_print)
        // The three lists answer in turn: output to PDF, the detailed report, a 10-minute step.
        chooseFromList("PDF")
        chooseFromList(app.getString(R.string.detail_report))
        chooseFromList(app.getString(R.string.min_10))
        val (_, detail) = sharedPdf(main)
        assertTrue(detail, detail.contains("Подробный отчёт, шаг 10 мин"))
        // the grid rows: every 10 minutes, a temperature per sensor
        assertTrue(detail, Regex("\\d\\d:\\d0 +-1[678]\\.0 +-1[5678]\\.0 +-1[45678]\\.0").containsMatchIn(detail))
    }

    @Test
    fun summaryAndDetailedReportArePrintedOnTheBluetoothPrinterPairedWithItsPin() {
        val main = openMainOverBluetooth()
        val report = open<ReportFragment>(main, R.id.nav_reports_thermocheck)
        val now = DateTime.now()
        downloadReport(main, now.minusHours(22), now)
        assertTrue(Screens.waitFor(60000) { reportText(report).contains("T3") })

        // the printer is in range when the app searches
        val printerDevice = printer.register()
        chooseFromMenu(report, R.id.fab_menu, R.string.report_print)
        chooseFromList(app.getString(R.string.print_thermal_printer))
        chooseFromList(app.getString(R.string.detail_report))
        chooseFromList(app.getString(R.string.min_10))
        // The printer list shows each device as its name and address on two lines.
        chooseFromList("RPP-02\n00:11:22:33:44:66")

        // The printout is taken as finished when the detailed heading is present and the text ends
        // with the dashed line and a blank line.
        assertTrue(Screens.waitFor { printer.text.contains("Подробный отчёт, шаг 10 мин") && printer.text.endsWith("--------\n\n") })
        // The PIN the app gave when pairing with the printer.
        assertEquals("0000", String(shadowOf(printerDevice).pin))
        val printed = printer.text
        assertTrue(printed, printed.contains("Серийный номер: 00033\nVIN: XTA000000000001\n"))
        assertTrue(printed, printed.contains("THF №1 A1:B2:C3:D4:01 Т \n"))
        assertTrue(printed, printed.contains("T1 мин -18.0 макс -16.0 ср -17.0\nT2 мин -17.0 макс -15.0 ср -16.0\n"))
        assertTrue(printed, Regex("\\d\\d:\\d0 +-1[678]\\.0 +-1[5678]\\.0 +-1[45678]\\.0").containsMatchIn(printed))
    }

    @Test
    fun sensorReportRefusesAFutureEndThenListsTheLoraIdChangesOfTheRangeAndAgainInPlaceOfThem() {
        val main = openMainThroughRelay()
        val report = open<SensorReportFragment>(main, R.id.nav_reports_date)

        // The range dialog is already showing when the screen opens, so no menu tap comes before
        // this first pick.
        pickRangeEnd(DateTime.now().plusDays(1))
        assertTrue(toastSays(R.string.date_cannot_in_future_tense))

        chooseFromMenu(report, R.id.fabMenu, R.string.report_download)
        // The start text returned is the one the dialog showed, which the label must repeat.
        val from = pickRangeEnd(DateTime.now())
        val label = report.requireView().findViewById<TextView>(R.id.textLabel)
        assertTrue(Screens.waitFor { label.text.startsWith("C $from ДО ") })
        val texts = Screens.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Датчик №2", "Было:  00000000", "Стало: 1A2B3C4D", "Датчик №3", "Стало: 5E6F7A8B")))

        // Downloaded again: the list's new rows take the old ones' places, from the top.
        val rows = report.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        val inserted = ArrayList<Pair<Int, Int>>()
        // Registered after the first load, so only the second download's inserts are recorded.
        rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                inserted.add(positionStart to itemCount)
            }
        })
        chooseFromMenu(report, R.id.fabMenu, R.string.report_download)
        pickRangeEnd(DateTime.now())
        assertTrue(Screens.waitFor { inserted.isNotEmpty() })
        // One insert at position 0 covering every row means the new rows replace the old list
        // rather than being appended below it.
        assertEquals(listOf(0 to rows.itemCount), inserted)
    }

    /** In the range dialog the user moves the end to [date]'s day and confirms; returns the start shown. */
    private fun pickRangeEnd(date: DateTime): String {
        var range: AlertDialog? = null
        assertTrue(Screens.waitFor {
            range = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            range != null
        })
        // Only the buttons that show a dd.MM.yyyy HH:mm date are kept; the first is the start and
        // the last is the end.
        val dates = find<android.widget.Button>(range!!.window!!.decorView).filter { it.text.matches(Regex("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d")) }
        dates.last().performClick()
        val day = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        day.datePicker.updateDate(date.year, date.monthOfYear - 1, date.dayOfMonth)
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time dialog opens only once the main looper has run the date dialog's callback.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as android.app.TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        range!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The start button is read after confirming, so this is the start the screen used.
        return dates.first().text.toString()
    }
}
