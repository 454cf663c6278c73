/*
 * Presents a temperature report for a chosen date range and prints it either on a Bluetooth
 * thermal printer or as a shared PDF. loadReport fetches the report and keeps it in memory. Every
 * show, print and PDF path checks that stored report first. Thermal printing goes straight to
 * TermoReportPrinter when it is ready; otherwise a printer search fills foundPrinters, the user
 * picks one, and connectToPrinter connects and prints. PDF output is built with iText into the
 * app's files directory, gets a watermark and page footer from PageEventHandler, and is then
 * handed to a share intent; the pdfMode, detailsReport and discretization flags decide which path
 * a print request takes.
 */
package ru.altetro.pelbezo.presenter.main

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.bluetooth.BluetoothDeviceInfoImpl
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.ExceptionConverter
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.ColumnText
import com.itextpdf.text.pdf.PdfName
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfPageEventHelper
import com.itextpdf.text.pdf.PdfTemplate
import com.itextpdf.text.pdf.PdfWriter
import app.device.data.Device
import app.device.DeviceGateway
import app.device.DeviceListInteractor
import app.device.TermoReportPrinter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import logging.Logger
import app.util.DateFormatter
import app.util.DrawableProvider
import app.util.FileManager
import app.resources.ResourceManager
import settings.SettingsManager
import app.model.Report
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import org.joda.time.DateTime
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.core.BluetoothUnavailableException
import app.navigation.ShareIntent
import view.ReportView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.floor

@InjectViewState
class ReportPresenter(
        private val router: Router,
        private val reportInteractor: TermoReportPrinter,
        private val vegaInteractor: DeviceGateway,
        private val formatManager: DateFormatter,
        private val drawableManager: DrawableProvider,
        private val filesManager: FileManager,
        private val deviceListInteractor: DeviceListInteractor,
        private val mSettings: SettingsManager,
        private val resourceManager: ResourceManager
) : MvpPresenter<ReportView>() {

    /**
     * Kept apart from the composite so detachView can end a running printer search by itself;
     * disposing it also triggers the search's doFinally step.
     */
    private var searchSubscription: Disposable? = null
    /**
     * Stays null until a fetch succeeds and is cleared again when a new fetch starts; every print,
     * chart and PDF path shows download_report instead of acting while it is null.
     */
    private var report: Report? = null
    /**
     * Interval in minutes set by printWithDiscretization; the detailed PDF and connectAndPrint
     * read it later, so it must be set before those paths run.
     */
    private var discretization = 0
    /**
     * When true, a thermal print adds the detail report after the summary; PDF output ignores this
     * flag.
     */
    private var detailsReport = false
    /**
     * Switches printWithDiscretization and printReport from the thermal printer to PDF generation.
     */
    private var pdfMode = false
    private val subscriptions = CompositeDisposable()

    private var devices = emptyList<Device>()
    /**
     * Printers seen so far, kept in the order they were found, with no repeated name-and-address
     * pair; the view's list positions index into it, and entries are only ever added.
     */
    private val foundPrinters = ArrayList<Device>()

    val currentDiscretization: Int
        get() = discretization

    /**
     * Only the first attached view gets the date picker here; refreshView shows it again on
     * request.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showDatePicker()
    }

    fun loadReport(dates: List<Date>) {
        // dates must hold at least two entries, start then end. Neither may be in the future.
        if (DateTime(dates[0]).millis <= DateTime.now().millis && DateTime(dates[1]).millis <= DateTime.now().millis) {
            // Start after end is refused with a toast, while equal start and end fall through to
            // an empty branch, so nothing is loaded and no message is shown.
            if (DateTime(dates[0]).millis > DateTime(dates[1]).millis) {// if dates начало позже конца
                viewState.showToast(R.string.date_cannot_in_future_tense)
            } else if (DateTime(dates[0]).millis == DateTime(dates[1]).millis) { // if dates начало равно конца
            } else {
                // The old report is dropped before the request so that a failed fetch cannot leave
                // a stale report behind for the print paths.
                viewState.showLoading(true)
                viewState.clearReport()
                report = null
                // The fetch runs on the IO scheduler and its results come back on the main thread;
                // subscribeOn applies upstream wherever it sits in the chain.
                reportInteractor.fetchReport(
                        DateTime(dates[0]),
                        DateTime(dates[1]),
                        mSettings.blockImei
                ).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                {
                                    // Stored before the view is updated, so menu actions the view
                                    // enables right after can already find it.
                                    report = it
                                    viewState.showAllReport(it)
                                    viewState.setupMenu()
                                    viewState.showLoading(false)
                                },
                                {
                                    // Errors without a message still show the fixed text "Error".
                                    viewState.showMessageToast(it.message ?: "Error")
                                    viewState.showLoading(false)
                                }
                        ).addTo(subscriptions)
            }
        } else {
            // Reached when either date lies after the current moment.
            viewState.showToast(R.string.date_cannot_in_future_tense)
        }
    }

    fun hideDialog() {
        viewState.hidePrinterList()
    }

    fun showPrinterList() {
        viewState.showPrinterList()
    }

    fun hideDeviceList() {
        viewState.hideDeviceList()
    }

    fun onEndDateDialogClosed() {
        viewState.hideDatePickers()
    }

    /**
     * Shows a loading status and collects printers from the interactor's stream until it
     * completes, fails or is disposed.
     */
    private fun findPrinters() {
         viewState.showLoading(true)
         viewState.showStatus(R.string.search_termoprint)
         // doFinally runs after completion, after an error and after disposal, so
         // printerSearchFinished also runs when detachView cancels the search.
         searchSubscription = deviceListInteractor.observePrinters()
                 .doOnSubscribe {
                     Logger.debug("doOnSubscribe, начало поиска bt")
                 }
                 .doFinally {
                     //  вызываем после отписки
                     printerSearchFinished()
                 }
                 .subscribe(
                         { foundDevices ->
                             foundDevices.forEach { foundDevice ->
                                 if (foundPrinters.none { it.name == foundDevice.name && it.address == foundDevice.address }) {
                                     // A device counts as new only if no stored entry has both the
                                     // same name and the same address; the view receives the whole
                                     // list after each addition, not just the new device.
                                     foundPrinters.add(foundDevice)
                                     viewState.updatePrinters(foundPrinters)
                                 }
                             }
                         },
                         {
                             // Bluetooth being unavailable gets its own view state; every other
                             // failure shows a generic connection toast.
                             Logger.error("Error connection -> ${it.localizedMessage}")
                             if (it is BluetoothUnavailableException) {
                                 viewState.showBluetoothUnavailable(true)
                             } else {
                                 viewState.showToast(R.string.error_connection)
                             }
                             it.printStackTrace()
                         }
                 )

     }

    /**
     * Puts the loaded report back on screen, then either opens the printer list or reports that no
     * printer was found.
     */
    private fun printerSearchFinished() {
        showLoadedReport()
        Logger.debug("doFinally")
        viewState.showLoading(false)
        // The check covers every printer found so far, including those from earlier searches,
        // because the list is never cleared.
        if (foundPrinters.size > 0) {
            viewState.showPrinterList()
        } else {
            viewState.showToast(R.string.termoprinter_not_found)
        }
    }

    /**
     * Stores the chosen interval, then routes: PDF mode builds the detailed PDF; otherwise a ready
     * printer prints at once, and an unready one starts a search whose chosen result ends in
     * connectAndPrint using the stored interval.
     */
    fun printWithDiscretization(discretizationValue: Int) {
        discretization = discretizationValue
        Logger.debug("discretization = $discretizationValue")
        if (report != null) {
            if (!pdfMode) {
                // Without a ready printer nothing is printed here; printing resumes only after the
                // user picks a device from the search results.
                if (reportInteractor.isPrinterReady()) {
                    Logger.debug("report printer")
                    reportInteractor.printSummary(report!!)
                    if (detailsReport) {
                        reportInteractor.printDetailReport(report!!, discretizationValue)
                    }
                } else {
                    findPrinters()
                }
            } else {
                Logger.debug("report PDF")
                // currentDiscretization equals the value just stored, so the PDF uses the interval
                // passed in.
                printPdfReport(currentDiscretization)
            }
        } else {
            viewState.showStatus(R.string.download_report)
        }
    }

    /**
     * Builds the detailed PDF for the stored report at the given interval, or asks for a report
     * first.
     */
    private fun printPdfReport(discretizationValue: Int) {
        discretization = discretizationValue
        Logger.debug("discretization = $discretizationValue")
        if (report != null) {
            Logger.debug("printDetailsReportPDF!!")
            createDetailsPdf(report!!, discretizationValue)
        } else {
            viewState.showStatus(R.string.download_report)
        }
    }

    /**
     * Thermal printing here prints the summary only. In PDF mode, whichSensor is passed on as the
     * page index.
     */
    fun printReport(whichSensor: Int?, image: Bitmap?) {
        // Same routing as printWithDiscretization, except that the thermal path never adds the
        // detail report here and the PDF path builds the per-sensor or all-sensor document instead
        // of the detailed one.
        if (report != null) {
            if (!pdfMode) {
                if (reportInteractor.isPrinterReady()) {
                    Logger.debug("report!!")
                    reportInteractor.printSummary(report!!)
                } else {
                    findPrinters()
                }
            } else {
                printPdf(whichSensor, image)
            }
        } else {
            viewState.showStatus(R.string.download_report)
        }
    }

    /**
     * Needs a loaded report; an existing connection is closed first so the new printer is
     * connected afresh.
     */
    fun connectToPrinter(printerIndex: Int) {
        if (report == null) {
            viewState.showToast(R.string.download_report)
        } else {
            if (reportInteractor.isConnected()) {
                // connectAndPrint waits until the disconnect completes, so the new connection
                // never overlaps the old one.
                reportInteractor.disconnect().subscribe {
                    connectAndPrint(printerIndex)
                }.addTo(subscriptions)
            } else {
                connectAndPrint(printerIndex)
            }
            // The list is hidden right away, without waiting for the connection or print to
            // finish.
            hideDialog()
        }

    }

    fun setPdfMode(q: Boolean) {
        pdfMode = q
    }

    fun setDetailsReport(p: Boolean) {
        detailsReport = p
    }

    /**
     * A null page index means the whole report; for example, with three sensors, null becomes 3
     * and yields the all-sensor PDF, while 0 to 2 select one sensor.
     */
    fun printPdf(pageIndex: Int?, image: Bitmap?) {
        if (report != null) {
            val actual = pageIndex ?: report!!.sensors.size

            printNextPage(actual, image)
        } else {
            viewState.showToast(R.string.download_report)
        }
    }

    /**
     * A page equal to the sensor count stands for every sensor; any other value is passed on as a
     * sensor index with an interval of 1, so the table keeps every reading.
     */
    private fun printNextPage(page: Int, image: Bitmap?) {
        when (page) {
            report!!.sensors.size -> {
                // all sensors
                createPdf(null, null, null)
            }
            else -> {
                createPdf(page, 1, image)
            }
        }
    }

    /**
     * The path is turned into a shareable URI by the files manager before the share screen opens.
     */
    private fun shareFile(path: String) {
        val uri = filesManager.getUri(path)
        router.navigateTo(ShareIntent(uri))
        val file = File(path)
        // This only marks the file for deletion when the virtual machine exits, so the share
        // target can still read it meanwhile.
        file.deleteOnExit()
    }

    fun showLoadedReport() {
        if (report != null) {
            viewState.showAllReport(report!!)
        } else {
            viewState.showToast(R.string.download_report)
        }
    }

    /**
     * Runs on every attach: clears the device gateway's busy flag, then forwards its progress and
     * notification streams to the view on the main thread.
     */
    override fun attachView(view: ReportView) {
        super.attachView(view)
        vegaInteractor.busyFlag.set(false)

        // These subscriptions go into the composite that detachView clears, so each attach
        // subscribes afresh without piling up older ones.
        vegaInteractor
                .progressEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { viewState.showProgress(it) }
                .addTo(subscriptions)

        vegaInteractor
                .notifyEvent
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe { viewState.showMessage(it) }
                .addTo(subscriptions)
    }

    /**
     * Labels are numbered from 1 in report order, for example "<title> №1", "<title> №2" for two
     * sensors, so list position n maps to sensor index n-1.
     */
    fun showSensorNames() {
        if (report != null) {
            var i = 1
            val names = report!!.sensors.map { resourceManager.getString(R.string.thermofleet_sensor_title) + " №${i++}" }
            viewState.showDeviceList(names)
        } else {
            viewState.showToast(R.string.download_report)
        }
    }

    fun connectAndPrint(printerIndex: Int) {
        Logger.debug("printerIndex = %s", printerIndex)
        // printerIndex indexes foundPrinters in the order the view received them. Each entry must be a
        // BluetoothDeviceImpl, and a report must be loaded. The details are printed too when
        // detailsReport is set.
        reportInteractor.connect((foundPrinters[printerIndex] as BluetoothDeviceInfoImpl).device)
                .subscribe(
                        {
                            // Printing starts only after the connection succeeds and uses the
                            // report, detailsReport and discretization values current at that
                            // moment.
                            reportInteractor.printSummary(report!!)
                            if (detailsReport) {
                                reportInteractor.printDetailReport(report!!, discretization)
                            }
                        },
                        {
                            // A failed connection shows the error's text as a message; nothing is
                            // printed.
                            viewState.showMessage(it.toString())
                        }
                )
                .addTo(subscriptions)
    }

    /**
     * whichSensor is passed to the view as is; the view decides how to index the report's sensors.
     */
    fun showChart(whichSensor: Int) {
        if (report != null) {
            viewState.showSensorReport(report!!, whichSensor)
        } else {
            viewState.showToast(R.string.download_report)
        }
    }

    override fun detachView(view: ReportView) {
        // Disposing here fires the search's doFinally, which still pushes the report and
        // printer-list commands to the view state.
        searchSubscription?.dispose()
        searchSubscription = null
        // clear, not dispose, keeps the composite usable for the subscriptions the next attachView
        // adds.
        subscriptions.clear()
        super.detachView(view)
    }

    fun refreshView() {
        viewState.showDatePicker()
    }


    /**
     * Converts an Android bitmap into an iText image by round-tripping it through an in-memory
     * PNG.
     */
    private fun toPdfImage(bitmap: Bitmap): Image {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality argument for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()
        val myImg = Image.getInstance(byteArray)
        myImg.setAlignment(Image.MIDDLE)

        return myImg
    }

    /**
     * Builds a table of one text row per time slot, each showing every sensor's temperature, and
     * writes it after the same header block the summary PDF uses. Returns true once the file is
     * written and shared; any exception, including division by zero from an interval of 0, is
     * shown as an error message and returns false.
     */
    private fun createDetailsPdf(report: Report, discretizationMinutes: Int): Boolean {
        try {

            val sensorCount = report.sensors.size
            // Column header line: the header text, then "T" and the number of each sensor, for
            // example "<header>   T1    T2    " for sensors 1 and 2.
            var committedRow = resourceManager.getString(R.string.headerString) + "   "
            val title = resourceManager.formatString(R.string.detail_report_title, discretizationMinutes)

            for (i in 0 until sensorCount) {
                committedRow += "T" + report.sensors[i].number + "    "
            }
            var start = report.startDateTime
            var end = report.endDateTime
            val discreteTime = mutableListOf<DateTime>()
            val dateList = mutableListOf<String>()
            // Moves start forward to the next minute that is a multiple of the interval, always by
            // at least one minute: with a 15-minute interval, 10:07 becomes 10:15 and 10:15
            // becomes 10:30. Seconds are kept.
            do {
                start = start.plusMinutes(1)// добавляем + 1 минуту
                Logger.debug("date = " + start.hourOfDay().get().toString() + "  " + start.minuteOfHour().get() + ")")
            } while (start.minuteOfHour().get() % discretizationMinutes != 0)

            // Moves end back the same way: 11:52 becomes 11:45 and 11:45 becomes 11:30 for a
            // 15-minute interval.
            do {
                end = end.minusMinutes(1)// отнимаем 1 минуту
            } while (end.minuteOfHour().get() % discretizationMinutes != 0)
            // The exact report start always comes first, followed by the aligned slots from the
            // rounded start through the rounded end, inclusive.
            discreteTime.add(report.startDateTime)
            // With 10:07 to 11:52 at 15 minutes, the list becomes 10:07, 10:15, 10:30, 10:45,
            // 11:00, 11:15, 11:30, 11:45, and then 11:52 from the check below.
            while (start.millis <= end.millis) {
                Logger.debug("Dates list = " + start.dayOfMonth().get() + " " + start.hourOfDay().get().toString() + ":" + start.minuteOfHour().get())
                discreteTime.add(start)
                start = start.plusMinutes(discretizationMinutes) // добавляем + discretizationMinutes времени
            }

            //если список дат не содержит конечную дату отчета
            if (!discreteTime.contains(report.endDateTime)) {
                discreteTime.add(report.endDateTime)
            }

            // Each slot starts as a placeholder row of "--" for every sensor; a sample that
            // matches the slot overwrites it.
            discreteTime.forEachIndexed { index, date ->
                var committedString = " " + formatManager.formatTime(date) + " "

                for (i in 1..sensorCount) {
                    committedString += "  --  "
                }

                // Samples are matched by year, month, day, hour and minute only, ignoring seconds;
                // if several samples match one slot, the last one wins, because each match
                // rebuilds the row from scratch.
                reportInteractor.getData().forEachIndexed { index1, sensorData ->

                    //Если дата совпадает, Печатаем строку всех датчиков с таким временем.
                    if (sensorData.dateTime.year().get() == date.year().get() &&
                            sensorData.dateTime.monthOfYear().get() == date.monthOfYear().get() &&
                            sensorData.dateTime.dayOfMonth().get() == date.dayOfMonth().get() &&
                            sensorData.dateTime.hourOfDay().get() == date.hourOfDay().get() &&
                            sensorData.dateTime.minuteOfHour().get() == date.minuteOfHour().get() &&
                            sensorData.temperatures.isNotEmpty()
                    ) {

                        // The matched row starts without the leading space the placeholder row
                        // has; readings past the sensor count are skipped.
                        committedString = formatManager.formatTime(date) + " "

                        sensorData.temperatures.forEachIndexed { index2, temp ->
                            if (index2 < sensorCount) {

                                // Padding keeps the columns aligned: 5.3 gets two spaces, 12.4 and
                                // -3.2 get one, -12.5 gets none, and each value is followed by a
                                // space.
                                if (temp >= 0.0f) {
                                    // если положительное, пробел
                                    committedString += " "
                                }
                                if (temp >= 0.0f && temp < 10.0f) {
                                    // если положительное, одна цифра, пробел
                                    committedString += " "
                                }
                                if (temp > -10.0f && temp <= 0.0f) {
                                    // если отрицательное, одна цифра, пробел
                                    committedString += " "
                                }
                                // служебные значения датчика выводятся как --
                                committedString += if (temp == 150.0f || temp == 151.0f || temp == 152.0f || temp == -151.0f) {
                                    " --"
                                } else {
                                    // The decimal separator follows the device's default locale
                                    // because no locale is passed.
                                    String.format("%.1f", temp)
                                }
                                committedString += " "
                            }
                        }
                    }

                    // если последняя строка, то запишем все датчики
                    if (index == discreteTime.size - 1 && index1 == reportInteractor.getData().size - 1) {
                        // For the final slot, the last sample's readings are always written,
                        // whether or not its time matched, so the report's end row carries the
                        // newest data.
                        committedString = formatManager.formatTime(date) + " "

                        sensorData.temperatures.forEachIndexed { index2, temp ->
                            if (index2 < sensorCount) {

                                if (temp >= 0.0f) {
                                    // если положительное, пробел
                                    committedString += " "
                                }
                                if (temp >= 0.0f && temp < 10.0f) {
                                    // если положительное, одна цифра, пробел
                                    committedString += " "
                                }
                                if (temp > -10.0f && temp <= 0.0f) {
                                    // если отрицательное, одна цифра, пробел
                                    committedString += " "
                                }
                                committedString += if (temp == 150.0f || temp == 151.0f || temp == 152.0f || temp == -151.0f) {
                                    " --"
                                } else {
                                    String.format("%.1f", temp)
                                }
                                committedString += " "
                            }
                        }
                    }
                }
                // Rows are collected in slot order; the next slot starts again from placeholders.
                dateList.add(committedString)
            }

            // Each row is trimmed at both ends, so the leading spaces added above do not reach the
            // PDF.
            var buffer = ""
            dateList.forEach {
                buffer = buffer + it.trim() + "\n"
            }

            // Output goes into a PDF subfolder of the app files directory; mkdir only returns
            // false if the folder already exists, and that result is not checked.
            val filePath = filesManager.getFilesDir()
            val externalFilesDir = File(filePath, "PDF")
            externalFilesDir.mkdir()


            val document = Document(PageSize.A4)


            // The name depends only on the report start date, so a second detailed report for the
            // same date overwrites the first one through FileOutputStream.
            val pdfFileName =
                    externalFilesDir.path + "/" +
                            resourceManager.getString(R.string.detail_report) +
                            " ${formatManager.formatDate(report.startDateTime)}" +
                            ".pdf"


            // The page event handler must be set before open(), because its onOpenDocument creates
            // the template and footer font that every page later uses.
            val writer = PdfWriter.getInstance(document, FileOutputStream(pdfFileName))
            //Set Event Handler
            writer.pageEvent = PageEventHandler()
            document.open()

            // Identity-H encoding with embedding lets the system font show non-Latin text from the
            // string resources.
            val bf = BaseFont.createFont(
                    "/system/fonts/Roboto-Regular.ttf",
                    "Identity-H",
                    BaseFont.EMBEDDED
            )

            val font = Font(bf)

            // The header lines above use 18 pt; this same Font object is switched to 14 pt for the
            // parts that follow.
            font.size = 18f
            // The cast fails with an exception if the logo drawable is not a bitmap; the catch
            // below turns that into the error message.
            val drawable = drawableManager.getDrawable(R.drawable.ic_termoflit) as BitmapDrawable
            val bmp = drawable.bitmap
            val image = toPdfImage(bmp)
            image.scaleAbsolute(128f, 128f)//image width,height
            document.add(image)

            var reportDescription = resourceManager.formatString(R.string.serialNumber_format, report.serialNumber)
            var paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            reportDescription = resourceManager.formatString(R.string.vim_format, report.vim)
            paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            // The zone is cut out of the current time's ISO string: for an offset of +03:00 the
            // string ends in "+03:00", and the slice keeps "+03".
            reportDescription = resourceManager.formatString(
                    R.string.timeZone_format,
                    DateTime.now().toString().substring(DateTime.now().toString().length - 6, DateTime.now().toString().length - 3)
            )

            paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            reportDescription = "\n" + resourceManager.getString(R.string.all_report) + "\n\n"
            paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            font.size = 14f

            var sensors = ""
            var minMaxTemp = ""
            var minMaxHum = ""
            var alarmLines = ""

            // Each sensor adds a name line, its alarm lines, a blank line, and min/max/average
            // lines for whichever measurements have data.
            report.sensors.forEach {
                val sensorFlags = StringBuilder()
                if (it.settings.hasDoorSensor) {
                    sensorFlags.append(resourceManager.getString(R.string.door_sensor))
                }
                if (it.settings.hasTemperature) {
                    sensorFlags.append("\u0422 ")
                }
                // The "THF" prefix needs humidity and temperature enabled plus at least one
                // humidity sample; every other sensor is listed as "TF".
                sensors += if (it.settings.hasHumidity && it.settings.hasTemperature && it.humidityCount > 0) "THF №" + it.number + " " + it.name + " " + sensorFlags + "\n" else "TF №" + it.number + " " + it.name + " " + sensorFlags + "\n"
                it.alarms.forEach { alarmPeriod ->
                    alarmLines += it.number.toString() + ' ' + resourceManager.getString(alarmPeriod.type.titleRes) + ' ' + resourceManager.formatString(R.string.from_format, formatManager.formatDateTime(alarmPeriod.start)) + ' ' + resourceManager.formatString(R.string.to_format, formatManager.formatDateTime(alarmPeriod.end)) + "\n"
                }
                alarmLines += "\n"
                // 1000 / -1000 — значения по умолчанию, когда данных нет
                if (it.minTemperature != 1000.0f && it.maxTemperature != -1000.0f) {
                    // Averages are floored to one decimal, which rounds down: 4.87 gives 4.8, and
                    // -3.21 gives -3.3.
                    minMaxTemp += resourceManager.formatString(R.string.t_min_max_avrg, it.number, it.minTemperature, it.maxTemperature, floor(it.avgTemperature * 10) / 10.0) + "\n"
                }
                if (it.humidityCount > 0 && it.minHumidity != 1000 && it.maxHumidity != -1000) {
                    minMaxHum += resourceManager.formatString(R.string.rh_min_max_avrg, it.number, it.minHumidity, it.maxHumidity, floor(it.avgHumidity * 10) / 10.0) + "\n"
                }
            }


            val paragraphDescription = resourceManager.formatString(R.string.from_format, formatManager.formatDate(report.startDateTime)) + " " + resourceManager.formatString(R.string.do_format, formatManager.formatDate(report.endDateTime)) + "\n\n"
            paragraph = Paragraph(paragraphDescription, font)
            paragraph.alignment = Element.ALIGN_LEFT
            document.add(paragraph)

            // The measurement period is stored in milliseconds and shown in whole minutes, for
            // example 600000 ms as 10.
            val sensorsSummary = sensors + "\n" + alarmLines + minMaxTemp +
                    minMaxHum + "\n" + resourceManager.formatString(R.string.measurement_period_format, TimeUnit.MILLISECONDS.toMinutes(report.period)) + "\n\n"

            paragraph = Paragraph(sensorsSummary, font)
            paragraph.alignment = Element.ALIGN_LEFT
            document.add(paragraph)

            paragraph = Paragraph("\n\n------------------------------------------------------------------------", font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            val paragraphTitle = title
            paragraph = Paragraph(paragraphTitle, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            paragraph = Paragraph(committedRow, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)
            // The period line is repeated under the slot table as well as in the summary.
            buffer += "\n"
            buffer += resourceManager.formatString(R.string.measurement_period_format, TimeUnit.MILLISECONDS.toMinutes(report.period)) + "\n\n"

            paragraph = Paragraph(buffer, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)


            // The document must be closed before the file is shared so that the footer total and
            // the file contents are complete.
            document.close()
            shareFile(pdfFileName)
            return true
        } catch (e: Exception) {
            // The user sees the localized failure text followed by the exception's message.
            viewState.showMessage(resourceManager.getString(R.string.error_created_report) + "\n" + e.message)
            e.printStackTrace()
            return false
        }
    }

    /**
     * With whichSensor null, lists every sensor. Otherwise only that zero-based index is used,
     * followed by either a reading table (when image is null) or the bitmap on a new page.
     */
    private fun createPdf(whichSensor: Int?, discretization: Int?, image: Bitmap?): Boolean {
        // All failures, including a null report, an out-of-range sensor index or a null interval,
        // end in the catch below as a message and a false result.
        try {


            val filePath = filesManager.getFilesDir()
            val externalFilesDir = File(filePath, "PDF")
            externalFilesDir.mkdir()


            val document = Document(PageSize.A4)


            // The file name uses the 1-based sensor number: whichSensor 0 yields the
            // sensor_report_format text with 1, and null yields the all-report title, each
            // followed by the start date.
            val pdfFileName =
                    externalFilesDir.path + "/" +
                            (if (whichSensor == null) resourceManager.getString(R.string.all_report) else resourceManager.formatString(R.string.sensor_report_format, whichSensor + 1)) + " " +
                            formatManager.formatDate(report!!.startDateTime) + ".pdf"


            val writer = PdfWriter.getInstance(document, FileOutputStream(pdfFileName))
            //Set Event Handler
            writer.pageEvent = PageEventHandler()
            document.open()

            val bf = BaseFont.createFont(
                    "/system/fonts/Roboto-Regular.ttf",
                    "Identity-H",
                    BaseFont.EMBEDDED
            )

            val font = Font(bf)

            font.size = 18f
            val drawable = drawableManager.getDrawable(R.drawable.ic_termoflit) as BitmapDrawable
            val logoBitmap = drawable.bitmap
            val logoPdfImage = toPdfImage(logoBitmap)
            logoPdfImage.scaleAbsolute(128f, 128f)//image width,height
            document.add(logoPdfImage)

            var reportDescription = resourceManager.formatString(R.string.serialNumber_format, report!!.serialNumber)
            var paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            reportDescription = resourceManager.formatString(R.string.vim_format, report!!.vim)
            paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            // Same zone slice as the detailed report, with two blank lines added so the summary
            // starts lower.
            reportDescription = resourceManager.formatString(R.string.timeZone_format, DateTime.now().toString().substring(DateTime.now().toString().length - 6, DateTime.now().toString().length - 3)) + "\n\n"

            paragraph = Paragraph(reportDescription, font)
            paragraph.alignment = Element.ALIGN_CENTER
            document.add(paragraph)

            font.size = 14f

            var sensors = ""
            var minMaxTemp = ""
            var minMaxHum = ""
            var alarmLines = ""

            // The all-sensor branch appends a blank line after each sensor's alarms; the
            // single-sensor branch below does not.
            if (whichSensor == null) {
                report!!.sensors.forEach {
                    val sensorFlags = StringBuilder()
                    if (it.settings.hasDoorSensor) {
                        sensorFlags.append(resourceManager.getString(R.string.door_sensor))
                    }
                    if (it.settings.hasTemperature) {
                        sensorFlags.append("\u0422 ")
                    }
                    sensors += if (it.settings.hasHumidity && it.settings.hasTemperature && it.humidityCount > 0) "THF №" + it.number + " " + it.name + " " + sensorFlags + "\n" else "TF №" + it.number + " " + it.name + " " + sensorFlags + "\n"
                    it.alarms.forEach { alarmPeriod ->
                        alarmLines += it.number.toString() + ' ' + resourceManager.getString(alarmPeriod.type.titleRes) + ' ' + resourceManager.formatString(R.string.from_format, formatManager.formatDateTime(alarmPeriod.start)) + ' ' + resourceManager.formatString(R.string.to_format, formatManager.formatDateTime(alarmPeriod.end)) + "\n"
                    }
                    alarmLines += "\n"
                    // 1000 / -1000 — значения по умолчанию, когда данных нет
                    if (it.minTemperature != 1000.0f && it.maxTemperature != -1000.0f) {
                        minMaxTemp += resourceManager.formatString(R.string.t_min_max_avrg, it.number, it.minTemperature, it.maxTemperature, floor(it.avgTemperature * 10) / 10.0) + "\n"
                    }
                    if (it.humidityCount > 0 && it.minHumidity != 1000 && it.maxHumidity != -1000) {
                        minMaxHum += resourceManager.formatString(R.string.rh_min_max_avrg, it.number, it.minHumidity, it.maxHumidity, floor(it.avgHumidity * 10) / 10.0) + "\n"
                    }
                }
            } else {
                // whichSensor must index report.sensors; an out-of-range value is caught below and
                // reported as an error.
                report!!.sensors[whichSensor].apply {
                    val sensorFlags = StringBuilder()
                    if (settings.hasDoorSensor) {
                        sensorFlags.append(resourceManager.getString(R.string.door_sensor))
                    }
                    if (settings.hasTemperature) {
                        sensorFlags.append("\u0422 ")
                    }
                    sensors += if (settings.hasHumidity && settings.hasTemperature && humidityCount > 0) "THF №" + number + " " + name + " " + sensorFlags + "\n" else "TF №" + number + " " + name + " " + sensorFlags + "\n"
                    alarms.forEach { alarmPeriod ->
                        alarmLines += number.toString() + ' ' + resourceManager.getString(alarmPeriod.type.titleRes) + ' ' + resourceManager.formatString(R.string.from_format, formatManager.formatDateTime(alarmPeriod.start)) + ' ' + resourceManager.formatString(R.string.to_format, formatManager.formatDateTime(alarmPeriod.end)) + "\n"
                    }
                    if (minTemperature != 1000.0f && maxTemperature != -1000.0f) {
                        minMaxTemp += resourceManager.formatString(R.string.t_min_max_avrg, number, minTemperature, maxTemperature, floor(avgTemperature * 10) / 10.0) + "\n"
                    }
                    if (humidityCount > 0 && minHumidity != 1000 && maxHumidity != -1000) {
                        minMaxHum += resourceManager.formatString(R.string.rh_min_max_avrg, number, minHumidity, maxHumidity, floor(avgHumidity * 10) / 10.0) + "\n"
                    }
                }
            }


            val paragraphDescription = resourceManager.formatString(R.string.from_format, formatManager.formatDate(report!!.startDateTime)) + " " + resourceManager.formatString(R.string.do_format, formatManager.formatDate(report!!.endDateTime)) + "\n\n" +
                    sensors + "\n" + alarmLines + minMaxTemp +
                    minMaxHum + "\n" + resourceManager.formatString(R.string.measurement_period_format, TimeUnit.MILLISECONDS.toMinutes(report!!.period)) + "\n\n"

            paragraph = Paragraph(paragraphDescription, font)
            paragraph.alignment = Element.ALIGN_LEFT
            document.add(paragraph)

            // The reading table appears only for a single sensor when no chart image is supplied;
            // an image replaces it.
            if (whichSensor != null && image == null) {
                val table = PdfPTable(2)
                table.horizontalAlignment = Element.ALIGN_CENTER

                table.addCell(PdfPCell(Phrase(resourceManager.getString(R.string.measurement_time), font)))
                table.addCell(PdfPCell(Phrase(resourceManager.getString(R.string.temperature) + ", °C", font)))



                // times and temperatures are read at the same index, so the times list must be at
                // least as long as the temperatures list.
                for (j in report!!.sensors[whichSensor].temperatures.indices) {
                    // Only every n-th reading is kept: an interval of 2 keeps indices 0, 2, 4 and
                    // so on, while 1, as sent by printNextPage, keeps all of them.
                    if (j % discretization!! == 0) { //discretization
                        table.addCell(PdfPCell(Phrase(
                                DateFormatter().formatDate(DateTime(report!!.sensors[whichSensor].times[j])),
                                font)))
                        val data = report!!.sensors[whichSensor].temperatures[j];
                        // 150, -150, 151 and 152 are shown as their status strings rather than as
                        // numbers; every other value is printed with toString.
                        table.addCell(PdfPCell(Phrase(when (data) {
                            150f -> resourceManager.getString(R.string.breakage_temperature_sensor)
                            -150f -> resourceManager.getString(R.string.short_circuit_temperature_sensor)
                            151f -> resourceManager.getString(R.string.no_radio_communication)
                            152f -> resourceManager.getString(R.string.temperature_sensor_not_used)
                            else -> {
                                report!!.sensors[whichSensor].temperatures[j].toString()
                            }
                        }, font)))
                    }
                }
                document.add(table)
            }

            // The chart bitmap gets a page of its own after the summary text.
            if (image != null) {
                val myImg = toPdfImage(image)

                val documentSize = PageSize.A4
                // Scaling to the A4 area inside the margins keeps the aspect ratio, so the image
                // fits the page without being cropped.
                myImg.scaleToFit(
                        documentSize.width - document.leftMargin() - document.rightMargin(),
                        documentSize.height - document.topMargin() - document.bottomMargin()
                )

                myImg.setAlignment(Image.MIDDLE)

                document.setPageSize(documentSize)
                document.newPage()
                document.add(myImg)
            }

            // Closing fires onCloseDocument, which fills in the footer total before the file is
            // shared.
            document.close()
            shareFile(pdfFileName)
            return true
        } catch (e: Exception) {
            viewState.showMessage(resourceManager.getString(R.string.error_created_report) + "\n" + e.message)
            e.printStackTrace()
            return false
        }
    }

    /**
     * Page decoration for both PDF builders: a faint watermark grid behind each page and a footer
     * table whose last cell shows a shared template that is filled with the page count when the
     * document closes.
     */
    inner class PageEventHandler : PdfPageEventHelper() {
        private var pageTemplate: PdfTemplate? = null
        private var footerFont: Font? = null
        private var totalPagesImage: Image? = null


        override fun onOpenDocument(writer: PdfWriter, document: Document) {
            // A single 30×16 pt template is shared by every page's footer; whatever is drawn into
            // it at close appears on all pages at once.
            pageTemplate = writer.directContent.createTemplate(30f, 16f)
            try {
                totalPagesImage = Image.getInstance(pageTemplate)
                // The artifact role marks the footer image as page decoration rather than document
                // content.
                totalPagesImage!!.role = PdfName.ARTIFACT


                val baseFont = BaseFont.createFont(
                        "/system/fonts/Roboto-Regular.ttf",
                        "Identity-H",
                        BaseFont.EMBEDDED
                )
                footerFont = Font(baseFont, 10f)
            } catch (de: DocumentException) {
                // ExceptionConverter wraps the checked exception in a runtime one, because the
                // overridden callback cannot declare it.
                throw ExceptionConverter(de)
            } catch (ioe: IOException) {
                throw ExceptionConverter(ioe)
            }

        }

        /**
         * Draws the writer's page number at close time into the shared template, so each earlier
         * footer shows the same value.
         */
        override fun onCloseDocument(writer: PdfWriter, document: Document) {
            val pagenoString = writer.pageNumber.toString()
            val pageNumber = Phrase(pagenoString, footerFont)
            // The text sits 2 pt from the left and 4 pt from the bottom of the 30×16 template,
            // unrotated.
            ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT, pageNumber, 2F, 4F, 0F)
        }


        /**
         * Runs after each page's content, adding the watermark grid underneath the content and the
         * footer on top.
         */
        override fun onEndPage(writer: PdfWriter, document: Document) {
            //Add watermark grid across the page
            var f = Font(Font.FontFamily.HELVETICA, 16F, Font.BOLD, BaseColor(47, 148, 151, 100))
            // Five columns by seven rows give 35 labels centred at x from 100 to 500 and y from
            // 100 to 700 points, each rotated 30 degrees.
            for (i in 1..5) {
                for (j in 1..7) {
                    // directContentUnder puts the label behind the page content, and the alpha of
                    // 100 out of 255 keeps it faint.
                    ColumnText.showTextAligned(
                            writer.directContentUnder,
                            Element.ALIGN_CENTER,
                            Phrase("THERMOFLEET", f),
                            (i * 100).toFloat(),
                            (j * 100).toFloat(),
                            30F
                    )
                }
            }

            //Add footer with the title, the page number and the page template
            val mainTable = PdfPTable(3)
            try {
                // Relative widths 24:24:2 of the 500 pt table give columns of 240, 240 and 20 pt:
                // the title, the page-number text, and the template.
                mainTable.setWidths(intArrayOf(24, 24, 2))
                mainTable.totalWidth = 500f
                // Fixed 20 pt rows with only a bottom border draw a single line under the footer.
                mainTable.defaultCell.setFixedHeight(20f)

                mainTable.defaultCell.setBorder(Rectangle.BOTTOM)
                mainTable.addCell(Phrase("THERMOFLEET", footerFont))
                mainTable.defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT)
                // The middle cell is right-aligned so its page text runs up to the total template
                // in the narrow third cell.
                mainTable.addCell(Phrase(
                        resourceManager.formatString(
                                R.string.page_from, writer.pageNumber
                        ),
                        footerFont)
                )


                // The cell holds the shared template image, which stays blank until
                // onCloseDocument draws into it.
                val totalPagesCell = PdfPCell(totalPagesImage)
                totalPagesCell.setBorder(Rectangle.BOTTOM)
                mainTable.addCell(totalPagesCell)

                val cb = writer.directContent
                // Wrapping the footer in an artifact marked-content sequence tags it as
                // decoration, like the template image.
                cb.beginMarkedContentSequence(PdfName.ARTIFACT)
                // writeSelectedRows needs the total width set above; rows 0 to -1 mean all rows,
                // drawn with the top-left corner at x 36, y 30.
                mainTable.writeSelectedRows(0, -1, 36F, 30F, cb)
                cb.endMarkedContentSequence()
            } catch (de: DocumentException) {
                throw ExceptionConverter(de)
            }

        }
    }
}
