package ru.altetro.pelbezo.ui.device_list

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.bluetooth.BluetoothDeviceInfoImpl
import app.pelbezo.repo.AuthRepository
import com.alimuzaffar.lib.pin.PinEntryEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.altetro.pelbezo.App
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.BluetoothStandIn
import standin.ControllerStandIn
import standin.RelayStandIn
import standin.ServerStandIn
import java.net.ServerSocket
import java.time.Duration

/** The device list from the app's start: discovery, filter, TCP relay, PIN, keep-alive, pairing. */
@RunWith(RobolectricTestRunner::class)
class DeviceListTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsManager(app)
    private val relay = RelayStandIn()
    /**
     * Created only by openTcpHostDialog, so tearDown stops it only when a test started it.
     */
    private var server: ServerStandIn? = null
    /**
     * Stays null where a test launches without controllers; bluetoothOffShowsTheDialog relies on
     * this and expects the Bluetooth-off dialog.
     */
    private var bluetooth: BluetoothStandIn? = null

    @Before
    fun setUp() {
        // the user allows what the app asks for; no login server answers
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Binding port 0 and closing the socket at once yields a port where nothing listens, so
        // any login or token request fails to connect.
        settings.serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
    }

    @After
    fun tearDown() {
        // stopKoin comes last; the next test's application starts Koin again, which fails while
        // the global context is still set.
        Screens.closeAll()
        bluetooth?.stop()
        relay.stop()
        server?.stop()
        stopKoin()
    }

    private fun launchWithControllers(): Activity {
        bluetooth = BluetoothStandIn(app, ControllerStandIn.defaults()).start()
        val activity = Screens.launch()
        // Both conditions are needed: the two default controllers listed in this order, and the
        // discovery button shown again, which searchEnded takes as the end of discovery.
        assertTrue(Screens.waitFor { listed(activity) == listOf("ThermoFleet-011", "ThermoFleet-022") && searchEnded(activity) })
        return activity
    }

    /** A user logged in on the server turns the TCP switch on, with the relay set: the host dialog shows. */
    private fun openTcpHostDialog(): Activity {
        settings.host = "127.0.0.1"
        // relay.start() returns the port it listens on, so the relay is up before the app reads
        // host and port.
        settings.port = relay.start()
        // the relay is offered to a user logged in on the server
        settings.serverUrl = ServerStandIn().start().also { server = it }.baseUrl
        // blockingAwait finishes the login before the launch, so the app starts with a session;
        // only then does the wait below see the TCP switch item visible.
        GlobalContext.get().get<AuthRepository>().login(ServerStandIn.ENGINEER, "engineer-pass").blockingAwait()
        val activity = Screens.launch()
        // Safe calls because the toolbar and its menu may not exist yet while the activity
        // inflates.
        assertTrue(Screens.waitFor { activity.findViewById<Toolbar>(R.id.toolbar)?.menu?.findItem(R.id.action_use_tcp)?.isVisible == true })
        switch(activity, R.id.action_use_tcp).performClick()
        // The host dialog is recognised by the eng_server text among the dialog's texts.
        assertTrue(Screens.waitFor { Screens.dialogTexts().contains(app.getString(R.string.eng_server)) })
        return activity
    }

    private fun listed(activity: Activity) = Screens.texts(activity).filter { it.startsWith("ThermoFleet") }

    /**
     * The discovery button is shown only when no search runs, so its visibility stands for the
     * search having ended.
     */
    private fun searchEnded(activity: Activity) = activity.findViewById<View>(R.id.btn_discovery).isShown

    /**
     * The switch lives in the menu item's action view under switch1; performClick toggles it as a
     * tap would.
     */
    private fun switch(activity: Activity, item: Int): SwitchCompat =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item).actionView!!.findViewById(R.id.switch1)

    /** The connected controller's main screen opens. */
    private fun mainOpens(activity: Activity) =
        Screens.waitFor { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }

    private fun enterPin(pin: String) {
        // Waits until the PIN dialog shows its enter_password prompt before typing into its field.
        assertTrue(Screens.waitFor { Screens.dialogTexts().contains(app.getString(R.string.enter_password)) })
        Screens.dialog()!!.findViewById<PinEntryEditText>(R.id.pinEditText).setText(pin)
    }

    @Test
    fun bluetoothListsControllersFiltersAndConnectsWithoutPin() {
        val activity = launchWithControllers()
        assertTrue(Screens.texts(activity).contains(app.getString(R.string.founded_devices)))

        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("022", false)
        assertTrue(Screens.waitFor { listed(activity) == listOf("ThermoFleet-022") })
        // a discovery still running reports the hidden controller again: it stays hidden, and listed once
        val list = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.container) as DeviceListFragment
        // Feeds the hidden ThermoFleet-011 device back in while the filter "022" is active.
        list.addDevices(listOf(BluetoothDeviceInfoImpl(bluetooth!!.devices[0], true)))
        // A wait whose condition is never true simply lets 500 ms of app time pass.
        Screens.waitFor(500) { false }
        assertEquals(listOf("ThermoFleet-022"), listed(activity))
        search.collapseActionView()
        (search.actionView as SearchView).setQuery("", false)
        // Clearing the query brings both controllers back.
        assertTrue(Screens.waitFor { listed(activity).size == 2 })

        Screens.click(activity, "ThermoFleet-011")
        assertTrue(Screens.waitFor { App.instance.session != null })
        // Over Bluetooth the session address is the device's MAC, and no access token is set when
        // no PIN was asked.
        assertEquals("00:11:22:33:44:01", App.instance.session!!.address)
        assertNull(App.instance.accessToken)
        assertEquals("860000000000011", settings.blockImei)
        assertTrue(Screens.waitFor { Screens.toasted(app.getString(R.string.connected)) })
        assertTrue(mainOpens(activity))
    }

    @Test
    fun bluetoothOffShowsTheDialog() {
        val activity = Screens.launch()
        assertTrue(Screens.waitFor { Screens.dialogTexts().contains(app.getString(R.string.bluetooth_disable)) })
        assertEquals(emptyList<String>(), listed(activity))
    }

    @Test
    fun tcpRelayListsItsControllersAndConnectsWithTheDefaultPassword() {
        val activity = openTcpHostDialog()
        // The dialog comes prefilled with the stored host and the relay's port.
        assertTrue(Screens.dialogTexts().containsAll(listOf("127.0.0.1", settings.port.toString())))
        Screens.click(activity, "OK")
        // the list is asked for 1.8 s after the relay's socket opened
        assertTrue(Screens.waitFor { relay.answeredPing.tryAcquire() })
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1800))

        assertTrue(Screens.waitFor { listed(activity) == listOf("ThermoFleet-011", "ThermoFleet-022") && searchEnded(activity) })
        Screens.click(activity, "ThermoFleet-022")
        assertTrue(Screens.waitFor { App.instance.session != null })
        // Over TCP the session address is the controller's IMEI, and the default password 1985
        // becomes the access token.
        assertEquals("860000000000022", App.instance.session!!.address)
        assertEquals("1985", App.instance.accessToken)
        assertEquals("860000000000022", settings.blockImei)
        assertTrue(mainOpens(activity))
    }

    @Test
    fun tcpHostDialogWithoutAPortStoresNothingAndStaysOnBluetooth() {
        val activity = openTcpHostDialog()
        // Kept so the assertion below can show that an empty port changes nothing.
        val port = settings.port
        // the user changes the host and clears the port
        Screens.dialog()!!.findViewById<EditText>(R.id.hostEditText).setText("10.0.0.9")
        Screens.dialog()!!.findViewById<EditText>(R.id.portEditText).setText("")
        Screens.click(activity, "OK")
        // With no port the switch falls back to off, and the host typed into the dialog is not
        // stored either.
        assertTrue(Screens.waitFor { !switch(activity, R.id.action_use_tcp).isChecked })
        assertEquals("127.0.0.1", settings.host)
        assertEquals(port, settings.port)
    }

    @Test
    fun pinDialogRefusesAWrongPinAndConnectsWithTheRightOne() {
        val activity = launchWithControllers()
        switch(activity, R.id.action_use_password).performClick()

        Screens.click(activity, "ThermoFleet-011")
        enterPin("0000")
        assertTrue(Screens.waitFor { Screens.toasted(app.getString(R.string.error_authorization)) })
        // A wrong PIN shows the authorization error and leaves no session.
        assertNull(App.instance.session)

        Screens.click(activity, "ThermoFleet-011")
        enterPin("1985")
        assertTrue(Screens.waitFor { App.instance.session != null })
        assertEquals("1985", App.instance.accessToken)
        assertEquals("860000000000011", settings.blockImei)
        assertTrue(mainOpens(activity))
    }

    @Test
    fun keepAliveRetriesEvery30SecondsUntilCancelled() {
        val activity = launchWithControllers()
        // a session from an earlier connection
        App.instance.session = BluetoothDeviceInfoImpl(bluetooth!!.devices[0], true)
        switch(activity, R.id.action_use_password).performClick()
        Screens.click(activity, "ThermoFleet-011")
        enterPin("0000")
        assertTrue(Screens.waitFor { Screens.toasted(app.getString(R.string.error_authorization)) })

        val label = activity.findViewById<TextView>(R.id.lbl_keep_alive)
        val attempts = ShadowToast.shownToastCount()
        // Moving the main looper 30 s on makes exactly one retry due; its failure shows a new
        // toast, and the label reads attempt 1 of 10.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(30))
        assertTrue(Screens.waitFor { ShadowToast.shownToastCount() > attempts })
        assertEquals(app.getString(R.string.keep_alive_progress, 1, 10), label.text.toString())

        // cancel: the next attempt is the last one and ends the session
        activity.findViewById<View>(R.id.btn_cancel).performClick()
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(30))
        assertTrue(Screens.waitFor { App.instance.session == null })
        // After cancel the next attempt is shown as 10 of 10 and clears the session.
        assertEquals(app.getString(R.string.keep_alive_progress, 10, 10), label.text.toString())
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(30))
        Screens.waitFor(1_000) { false }
        // A further 30 s leaves the label at 10 of 10, so no attempt follows the last one.
        assertEquals(app.getString(R.string.keep_alive_progress, 10, 10), label.text.toString())
    }

    /** A failed connect's retry is due in 30 s; the user sets the relay up again before that. */
    @Test
    fun resettingTheConnectionDropsThePendingRetry() {
        val activity = openTcpHostDialog()
        val tcp = switch(activity, R.id.action_use_tcp)
        Screens.click(activity, "OK")
        assertTrue(Screens.waitFor { relay.answeredPing.tryAcquire() })
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1800))
        assertTrue(Screens.waitFor { listed(activity) == listOf("ThermoFleet-011", "ThermoFleet-022") && searchEnded(activity) })
        Screens.click(activity, "ThermoFleet-022")
        // This consumes the first MainActivity start, so the check at the end can only see a start
        // caused by a retry.
        assertTrue(mainOpens(activity))

        // the controller's password changed: connecting again fails, and the session retries it
        relay.controllers[1].password = "4321"
        Screens.click(activity, "ThermoFleet-022")
        assertTrue(Screens.waitFor { Screens.toasted(app.getString(R.string.error_authorization)) })
        // Restored so that, if the pending retry still ran, it would succeed and open
        // MainActivity.
        relay.controllers[1].password = "1985"
        // TCP off and on again, OK in the host dialog
        tcp.performClick()
        Screens.waitFor(500) { false }
        tcp.performClick()
        assertTrue(Screens.waitFor { Screens.dialogTexts().contains(app.getString(R.string.eng_server)) })
        Screens.click(activity, "OK")
        assertTrue(Screens.waitFor { relay.answeredPing.tryAcquire() })
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(1800))
        assertTrue(Screens.waitFor { listed(activity).size == 2 })
        // Moves the clock past the moment the dropped retry would have been due; MainActivity must
        // not open and no session may exist.
        shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(30))
        assertFalse(Screens.waitFor(5_000) { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name })
        assertNull(App.instance.session)
    }

    @Test
    fun pairingRequestIsAnsweredWithThePin() {
        val activity = launchWithControllers()
        val device = bluetooth!!.devices[1]
        activity.sendBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        assertTrue(Screens.waitFor { shadowOf(device).pin != null })
        assertEquals("1234", String(shadowOf(device).pin))
    }
}
