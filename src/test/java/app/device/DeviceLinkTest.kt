/*
 * Runs DeviceConnector and DeviceGateway under Robolectric against a controller reached two ways:
 * through RelayStandIn over loopback TCP, and through a Bluetooth RFCOMM socket served by
 * ControllerStandIn. Both share one SourceSelector and SettingsManager built from the test
 * application, so a connection the connector makes is the one the gateway reads and writes
 * through. The tests cover listing devices, a refused and an accepted password, and a parameter
 * round trip. They also cover a request disposed as it starts, and Bluetooth discovery that keeps
 * only the controller and connects without a PIN.
 */
package app.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import app.pelbezo.repo.DeviceConnector
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.altetro.pelbezo.App
import ru.altetro.pelbezo.core.ConnectionFailedException
import settings.SettingsManager
import standin.ControllerStandIn
import standin.RelayStandIn
import vega.parameter.SourceSelector
import vega.parameter.VegaParameter
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The device link as the device list and the screens use it: DeviceConnector and DeviceGateway on
 * one SourceSelector, against the controller stand-in over the TCP relay and over Bluetooth.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceLinkTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own relay, settings and
     * selector.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val settings = SettingsManager(context)
    private val selector = SourceSelector(context, settings)
    private val relay = RelayStandIn()

    @Before
    fun setUp() {
        // Work scheduled on the Android main thread runs at once on the scheduling thread, which
        // lets the blocking calls below finish without a running looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        selector.selectBluetooth()
        relay.stop()
        // Resetting the plugins keeps the trampoline handler from reaching other test classes.
        RxAndroidPlugins.reset()
        // App starts Koin for each test
        stopKoin()
    }

    @Test
    fun relayListsControllersAndConnectsWithPasswordOnly() {
        settings.host = "127.0.0.1"
        // start returns the port the relay listens on; host and port must be in settings before
        // resetService switches to TCP.
        settings.port = relay.start()
        val connector = DeviceConnector(selector, settings)
        // the TCP switch
        connector.resetService()
        // The semaphore is released once the relay has answered a ping, so the device request
        // below runs on a live link; the 30-second bound fails a dead link instead of hanging.
        assertTrue(relay.answeredPing.tryAcquire(30, TimeUnit.SECONDS))

        // toList gathers every list getDevices emits until it completes, and flatten joins them in
        // emission order.
        val devices = connector.getDevices().toList().blockingGet().flatten()
        assertEquals(listOf("ThermoFleet-011", "ThermoFleet-022"), devices.map { it.name })

        // On a Completable, blockingGet returns the error instead of throwing, so the refused
        // password shows up as a ConnectionFailedException value and no session is set.
        val error = connector.connectWithPassword(devices[1], "0000").blockingGet()
        assertTrue(error is ConnectionFailedException)
        assertEquals(null, App.instance.session)

        connector.connectWithPassword(devices[1], "1985").blockingAwait()
        assertEquals(devices[1], App.instance.session)
        assertEquals("860000000000022", settings.blockImei)

        val gateway = DeviceGateway(selector)
        val setpoint = VegaParameter("2604", "4", "Float_100", "Заданная температура отсек №1")
        // The read puts the controller's value into defaultValue. The write must land in the
        // relay's second controller, the one devices[1] connected to, and a separate getParam read
        // must return it.
        assertEquals("-18.0", gateway.getParam2(setpoint).blockingGet().defaultValue)
        setpoint.value = "-20.5"
        assertTrue(gateway.setParam2(setpoint).blockingGet())
        assertEquals("-20.5", relay.controllers[1].params["2604/0"])
        assertEquals("-20.5", gateway.getParam(setpoint).blockingGet().defaultValue)
    }

    @Test
    fun aRequestDisposedBeforeItsAnswerLeavesTheLinkIdleForTheNext() {
        settings.host = "127.0.0.1"
        settings.port = relay.start()
        val connector = DeviceConnector(selector, settings)
        connector.resetService()
        assertTrue(relay.answeredPing.tryAcquire(30, TimeUnit.SECONDS))
        connector.connectWithPassword(connector.getDevices().toList().blockingGet().flatten()[1], "1985").blockingAwait()

        val gateway = DeviceGateway(selector)
        // a screen closes as soon as its request has started
        gateway.getDeviceSn().doOnSubscribe { it.dispose() }.subscribe({}, {})
        assertEquals(true, gateway.responseEvent.value)
        // subscribeOn and timeout turn a link stuck on the abandoned request into a failure after
        // 30 seconds instead of a hang.
        assertEquals("1", gateway.getDeviceSn().subscribeOn(Schedulers.io()).timeout(30, TimeUnit.SECONDS).blockingGet())
    }

    @Test
    fun bluetoothFindsControllerAndConnectsWithoutPin() {
        // Robolectric checks these runtime permissions for the discovery and connect calls.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // The printer is neither bonded nor named like the controller; single() below expects it
        // filtered out.
        val printer = adapter.getRemoteDevice("00:11:22:33:44:66").also { shadowOf(it).setName("RPP-300") }
        val found = adapter.getRemoteDevice("00:11:22:33:44:55").also {
            shadowOf(it).setName("ThermoFleet-BT")
            shadowOf(it).setBondState(BluetoothDevice.BOND_BONDED)
        }
        val controller = ControllerStandIn("860000000000033", "ThermoFleet-BT")
        val socket = shadowOf(found.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")))
        // ControllerStandIn reads what is written to this shadowed socket and writes what the
        // socket reads back.
        controller.serve(socket.outputStreamSink, socket.inputStreamFeeder)
        val connector = DeviceConnector(selector, settings)

        val search = connector.getDevices().test()
        // Broadcasts sent before the discovery receiver registers would reach no one, so the test
        // polls until it is there.
        while (shadowOf(context).registeredReceivers.count { it.intentFilter.hasAction(BluetoothDevice.ACTION_FOUND) } == 0) Thread.sleep(10)
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer))
        context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found))
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        // Idling the main looper delivers the three broadcasts, and DISCOVERY_FINISHED lets the
        // search complete.
        shadowOf(Looper.getMainLooper()).idle()
        val device = search.awaitDone(5, TimeUnit.SECONDS).values().flatten().single()
        assertEquals("ThermoFleet-BT", device.name)

        assertTrue(connector.canConnect(device).blockingGet())
        connector.connectToDevice(device).blockingAwait()
        assertEquals(device, App.instance.session)
        assertEquals("860000000000033", settings.blockImei)
        assertEquals("1", DeviceGateway(selector).getDeviceSn().blockingGet())
    }
}
