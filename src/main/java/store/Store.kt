/*
 * Drives a receipt printer with ESC/POS bytes over a Bluetooth RFCOMM socket. connectToDevice
 * opens the socket, keeps its output stream and sends the init sequence, and every print method
 * ends in send, which writes and flushes that stream. disconnect clears the socket, the stream and
 * the ready flag. A failed write clears only the flag, so isPrinterReady turns false while
 * isConnected can stay true.
 */
package store

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import io.reactivex.Completable
import printer.PrinterController
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.UUID

/**
 * The receipt printer over Bluetooth (serial port profile), spoken to in ESC/POS: text in code
 * page 866 (Cyrillic), a line feed ends a line.
 */
class Store : PrinterController {

    /**
     * The well-known Serial Port Profile UUID, which the RFCOMM connect uses to reach the
     * printer's serial service.
     */
    private val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")
    private val charset = Charset.forName("IBM866")

    private var socket: BluetoothSocket? = null
    private var output: OutputStream? = null
    private var ready = false

    /** Opens the socket and sets the printer up: initialize (ESC @), code page 866 (ESC t 17). */
    @SuppressLint("MissingPermission")
    override fun connectToDevice(device: BluetoothDevice): Completable = Completable.fromAction {
        val newSocket = device.createRfcommSocketToServiceRecord(sppUuid)
        // connect blocks and throws on failure; the fields below then stay as they were and the
        // Completable ends in error.
        newSocket.connect()
        socket = newSocket
        output = newSocket.outputStream
        ready = true
        // Sent after ready is set, so a failed init write turns ready back to false.
        send(byteArrayOf(ESC, '@'.code.toByte(), ESC, 't'.code.toByte(), 17))
    }

    override fun disconnect(): Completable = Completable.fromAction {
        ready = false
        // Clearing the stream first makes any later send a silent no-op.
        output = null
        socket?.close()
        socket = null
    }

    override fun isConnected(): Boolean = socket?.isConnected == true

    override fun isPrinterReady(): Boolean = isConnected() && ready

    /**
     * lines.toByte() keeps only the low 8 bits: a request for 300 lines sends 44.
     */
    override fun feed(lines: Int) = send(byteArrayOf(ESC, 'd'.code.toByte(), lines.toByte()))

    /**
     * Characters that code page 866 cannot encode become the charset's replacement byte.
     */
    override fun writeText(text: String) = send((text + "\n").toByteArray(charset))

    /** Partial cut (GS V 1). */
    override fun cutPaper() = send(byteArrayOf(GS, 'V'.code.toByte(), 1))

    override fun printHeader(serialNumber: String, vin: String, timeZone: String) {
        writeText("Серийный номер: $serialNumber")
        writeText("VIN: $vin")
        writeText("Часовой пояс: UTC$timeZone")
    }

    override fun printDateRange(start: String, end: String) {
        writeText("С $start")
        writeText("ПО $end")
    }

    override fun printSensorHeader(number: String, mac: String, flags: String, type: String) =
        writeText("$type №$number $mac $flags")

    override fun printAlarm(number: String, label: String, start: String, end: String) =
        writeText("$number $label $start - $end")

    /**
     * The numbers print with Kotlin's toString: an average of 37/3 prints as 12.333333333333334.
     */
    override fun printTermo(number: String, min: Float, max: Float, average: Double) =
        writeText("T$number мин $min макс $max ср $average")

    override fun printHumidity(number: String, min: Int, max: Int, average: Double) =
        writeText("RH$number мин $min макс $max ср $average")

    override fun printPeriod(minutes: String) = writeText("Период измерений: $minutes мин")

    /** A write that fails leaves the printer not ready (the next print searches again). */
    private fun send(bytes: ByteArray) {
        try {
            // With no stream, nothing is written and no error is raised.
            output?.apply {
                write(bytes)
                flush()
            }
        } catch (e: IOException) {
            ready = false
        }
    }

    companion object {
        private const val ESC: Byte = 0x1B
        private const val GS: Byte = 0x1D
    }
}
