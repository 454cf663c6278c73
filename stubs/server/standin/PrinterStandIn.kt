/*
 * Stand-in for the Bluetooth receipt printer (a device, not rebuilt): it pairs with the PIN "0000"
 * and keeps the text of the ESC/POS stream it is sent (text in code page 866, a line feed ends a
 * line, feeds as empty lines, a cut as a line of dashes). Under Robolectric, ShadowPrinterDevice
 * gives each registered printer its own RFCOMM socket (Robolectric's shadow gives one socket to
 * all devices, which the controller stand-in serves); a test installs it with
 * @Config(shadows = [ShadowPrinterDevice::class]).
 */
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class PrinterStandIn(val address: String = "00:11:22:33:44:66", val name: String = "RPP-02", val pin: String = "0000") {

    private val printed = StringBuilder()

    /** What was printed so far. */
    val text: String
        get() = synchronized(printed) { printed.toString() }

    /** The printer as a remote device in range (not paired yet); it answers until [unregister]. */
    fun register(): BluetoothDevice {
        printers[address] = this
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).also { shadowOf(it).setName(name) }
    }

    fun unregister() {
        printers.remove(address)
    }

    /** Prints what arrives on the stream, until it fails. */
    fun serve(input: InputStream): Thread = thread(isDaemon = true, name = "printer $name") {
        val line = ByteArrayOutputStream()
        fun next(): Int {
            // polls rather than blocks: a pipe's blocking read fails when its writer thread ends
            while (input.available() == 0) Thread.sleep(5)
            return input.read()
        }
        fun print(text: String) = synchronized(printed) { printed.append(text) }
        try {
            while (true) {
                when (val b = next()) {
                    ESC -> when (next().toChar()) {
                        't' -> next()
                        'd' -> print("\n".repeat(next()))
                    }
                    GS -> if (next().toChar() == 'V') {
                        // GS V m, and a feed count after m = 65, 66
                        if (next() in 65..66) next()
                        print("--------\n")
                    }
                    '\n'.code -> {
                        print(String(line.toByteArray(), CP866) + "\n")
                        line.reset()
                    }
                    else -> line.write(b)
                }
            }
        } catch (e: IOException) {
            // the socket closed
        } catch (e: InterruptedException) {
        }
    }

    /**
     * What Android does when an app opens a socket to a printer it is not paired with: it asks for
     * the PIN (ACTION_PAIRING_REQUEST) and pairs when the answer is the printer's.
     */
    fun pair(device: BluetoothDevice, shadow: ShadowBluetoothDevice) {
        if (device.bondState == BluetoothDevice.BOND_BONDED) return
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN))
        val end = System.currentTimeMillis() + 3000
        while (shadow.pin == null && System.currentTimeMillis() < end) Thread.sleep(10)
        if (shadow.pin?.let { String(it) } != pin) throw IOException("pairing refused")
        shadow.setBondState(BluetoothDevice.BOND_BONDED)
    }

    companion object {
        private const val ESC = 0x1B
        private const val GS = 0x1D
        private val CP866 = Charset.forName("IBM866")
        val printers = ConcurrentHashMap<String, PrinterStandIn>()
    }
}

/** Robolectric's Bluetooth device, whose RFCOMM sockets to a registered printer lead to that printer. */
@Implements(BluetoothDevice::class)
class ShadowPrinterDevice : ShadowBluetoothDevice() {

    @RealObject
    private lateinit var device: BluetoothDevice

    @Implementation
    override fun createRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket {
        val printer = PrinterStandIn.printers[device.address] ?: return super.createRfcommSocketToServiceRecord(uuid)
        printer.pair(device, this)
        val socket = Shadow.newInstanceOf(BluetoothSocket::class.java)
        printer.serve(shadowOf(socket).outputStreamSink)
        return socket
    }
}
