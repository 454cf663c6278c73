package printer

import android.bluetooth.BluetoothDevice
import io.reactivex.Completable

/** A Bluetooth receipt printer: the connection and the report's lines. */
interface PrinterController {

    fun connectToDevice(device: BluetoothDevice): Completable

    fun disconnect(): Completable

    fun isConnected(): Boolean

    /** Connected, and the last print reached the printer. */
    fun isPrinterReady(): Boolean

    /** Feeds the paper by [lines] lines. */
    fun feed(lines: Int)

    fun writeText(text: String)

    fun cutPaper()

    fun printHeader(serialNumber: String, vin: String, timeZone: String)

    fun printDateRange(start: String, end: String)

    fun printSensorHeader(number: String, mac: String, flags: String, type: String)

    fun printAlarm(number: String, label: String, start: String, end: String)

    fun printTermo(number: String, min: Float, max: Float, average: Double)

    fun printHumidity(number: String, min: Int, max: Int, average: Double)

    fun printPeriod(minutes: String)
}
