/*
 * Stand-in for the phone's Bluetooth radio with controllers in range (a host program and devices,
 * not rebuilt), over Robolectric's Bluetooth shadows: the adapter is on, each controller is a
 * remote device with its name, and a discovery the app starts reports them and the receipt
 * printers in range (PrinterStandIn.register) (ACTION_FOUND) and finishes. Robolectric gives one
 * RFCOMM socket for all devices: the first controller serves it.
 */
package standin

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import kotlin.concurrent.thread

class BluetoothStandIn(private val context: Context, val controllers: List<ControllerStandIn>) {

    private val adapter = BluetoothAdapter.getDefaultAdapter()

    /** The controllers as remote devices, in order ("00:11:22:33:44:01", …); the first is bonded. */
    val devices: List<BluetoothDevice> = controllers.mapIndexed { i, controller ->
        adapter.getRemoteDevice("00:11:22:33:44:%02X".format(i + 1)).also {
            shadowOf(it).setName(controller.name)
            shadowOf(it).setBondState(if (i == 0) BluetoothDevice.BOND_BONDED else BluetoothDevice.BOND_NONE)
            // bonding starts when the app asks for it (the system then sends the pairing request)
            shadowOf(it).setCreatedBond(true)
        }
    }

    @Volatile
    private var running = false

    fun start(): BluetoothStandIn {
        shadowOf(context.applicationContext as Application)
            .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(adapter).setEnabled(true)
        shadowOf(adapter).setBondedDevices(setOf(devices[0]))
        val socket = shadowOf(devices[0].createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")))
        controllers[0].serve(socket.outputStreamSink, socket.inputStreamFeeder)
        running = true
        thread(isDaemon = true, name = "bluetooth stand-in") {
            var reported = false
            while (running) {
                // the app listens for what it asked for
                val discovering = adapter.isDiscovering && listening(BluetoothDevice.ACTION_FOUND) &&
                        listening(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                if (discovering && !reported) Handler(Looper.getMainLooper()).post { reportDiscovery() }
                reported = discovering
                Thread.sleep(20)
            }
        }
        return this
    }

    fun stop() {
        running = false
    }

    private fun listening(action: String) =
        shadowOf(context.applicationContext as Application).registeredReceivers.any { it.intentFilter.hasAction(action) }

    private fun reportDiscovery() {
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        val printers = PrinterStandIn.printers.keys.map { adapter.getRemoteDevice(it) }
        (devices + printers).forEach { context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, it)) }
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
    }
}
