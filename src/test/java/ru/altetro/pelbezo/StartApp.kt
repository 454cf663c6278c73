package ru.altetro.pelbezo

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import com.alimuzaffar.lib.pin.PinEntryEditText
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import settings.SettingsManager
import standin.ServerStandIn
import java.io.File
import java.time.Duration
import java.time.LocalDate
import ru.altetro.thermofleet.R
import app.pelbezo.repo.AuthRepository
import standin.BluetoothStandIn
import standin.ControllerStandIn
import standin.PrinterStandIn
import standin.RelayStandIn
import standin.ShadowPrinterDevice
import standin.SystemFonts

/**
 * The start command (see README): launches the app from its manifest's launcher in Robolectric,
 * lets it run, prints what the screen shows and saves target/start.png. Not a test: Surefire's
 * default includes skip it, so it runs only when named (-Dtest=StartApp).
 * Before the launch the relay stand-in starts on loopback (the TCP setting points at it) and the
 * Bluetooth stand-in's controllers and the printer stand-in come in range; the app has what a phone
 * gives it (permissions, fonts, sound). Then the steps of -Dsteps=a,b,… run, each
 * followed by what the screen shows: bt-off (Bluetooth stays off), login:USER:PASSWORD (logged in
 * on the server before the start; the TCP switch shows then), tcp (the TCP switch, then OK in the
 * host dialog), pin (the PIN switch), search:Q, click:NAME (a list row), pin:CODE (in the PIN
 * dialog), pair:NAME (the system's pairing request for that controller), cancel (the keep-alive
 * cancel button), wait:S (S seconds pass, e.g. until a keep-alive retry), menu:TITLE (the drawer
 * item with this title), back (the back key), type:OLD=NEW (the field showing OLD now shows NEW),
 * tap:ID (the view with this id name, e.g. a button without text), earlier:N (the date dialog's
 * date N days back), printed (what the printer stand-in printed). click:NAME also picks a list
 * dialog's item. An activity the app starts comes to the front and the next steps act on it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowPrinterDevice::class])
class StartApp {

    /** The login / analytics server stand-in on loopback. */
    private val server = ServerStandIn().start()

    @After
    fun tearDown() {
        stopKoin()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun start() {
        val steps = System.getProperty("steps", "").split(',').filter { it.isNotBlank() }
        startStandIns(bluetoothOn = "bt-off" !in steps)
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        // The phone plays any sound it is given and has its system fonts (the PDFs' font).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        SystemFonts.install()
        // A phone has an ANDROID_ID (the service scenario sends it); Robolectric's host has none.
        android.provider.Settings.Secure.putString(app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "5c1f0a2b3d4e6f70")
        // The server setting points at the stand-in.
        SettingsManager(RuntimeEnvironment.getApplication()).serverUrl = server.baseUrl
        steps.firstOrNull { it.startsWith("login:") }?.split(':')?.let { login(it[1], it[2]) }
        val activity = Screens.launch()
        Screens.waitFor(timeoutMillis = 3_000) { false }
        println("=== ${activity.javaClass.simpleName}")
        Screens.texts(activity).forEach { println(it) }
        printOverlays()
        val shot = File("target/start.png")
        Screens.screenshot(activity, shot)
        println("=== screenshot: ${shot.absolutePath}")
        current = activity
        steps.filter { it != "bt-off" && !it.startsWith("login:") }.forEach { step(current!!, it) }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayStandIn()
    private var bluetooth: BluetoothStandIn? = null
    private val printer = PrinterStandIn()
    private var toastsShown = 0
    private var current: Activity? = null
    private val behind = ArrayList<Activity>()

    @After
    fun stopStandIns() {
        bluetooth?.stop()
        printer.unregister()
        relay.stop()
    }

    private fun startStandIns(bluetoothOn: Boolean) {
        settings.SettingsManager(app).apply {
            host = "127.0.0.1"
            port = relay.start()
            println("=== relay stand-in on $host:$port: ${relay.controllers.joinToString { it.name }}")
        }
        if (bluetoothOn) {
            bluetooth = BluetoothStandIn(app, listOf(ControllerStandIn("860000000000033", "ThermoFleet-033"),
                ControllerStandIn("860000000000044", "ThermoFleet-044"))).start()
            println("=== Bluetooth stand-in: ${bluetooth!!.controllers.joinToString { it.name }}, printer ${printer.register().name}")
        }
    }

    /** A user who logged in on the server earlier (the token check at start keeps the session). */
    private fun login(user: String, password: String) {
        GlobalContext.get().get<AuthRepository>().login(user, password).blockingAwait()
        println("=== logged in on the server stand-in as $user")
    }

    private fun step(activity: Activity, step: String) {
        val (name, value) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (name) {
            "tcp" -> {
                switch(activity, R.id.action_use_tcp).performClick()
                show(activity, "$step (host dialog)")
                Screens.click(activity, "OK")
            }
            "pin" -> if (value.isEmpty()) switch(activity, R.id.action_use_password).performClick()
                else Screens.dialog()!!.findViewById<PinEntryEditText>(R.id.pinEditText).setText(value)
            "search" -> activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).let {
                it.expandActionView()
                (it.actionView as SearchView).setQuery(value, false)
            }
            "click" -> Screens.click(activity, value)
            "pair" -> {
                val device = bluetooth!!.devices.first { it.name == value }
                app.sendBroadcast(Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
                Screens.waitFor(1_000) { shadowOf(device).pin != null }
                println("pairing PIN answered: ${shadowOf(device).pin?.let { String(it) }}")
            }
            "cancel" -> activity.findViewById<View>(R.id.btn_cancel).performClick()
            "wait" -> {
                shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(value.toLong()))
                Screens.waitFor(1_000) { false }
                // the label shows while an attempt runs
                activity.findViewById<TextView?>(R.id.lbl_keep_alive)?.let { println("keep-alive label: ${it.text}") }
            }
            "menu" -> activity.findViewById<NavigationView>(R.id.nav_view).menu.let { menu ->
                val items = (0 until menu.size()).map { menu.getItem(it) }.flatMap { item ->
                    listOf(item) + (item.subMenu?.let { sub -> (0 until sub.size()).map { sub.getItem(it) } } ?: emptyList())
                }
                menu.performIdentifierAction(items.first { it.title.toString() == value }.itemId, 0)
            }
            "back" -> activity.onBackPressed()
            "type" -> value.split('=', limit = 2).let { (old, new) ->
                (Screens.find(activity.window.decorView) { it is EditText && it.text.toString() == old } as EditText).setText(new)
            }
            "earlier" -> (Screens.find(Screens.dialog()!!.window!!.decorView) { it is DatePicker } as DatePicker).let {
                val date = LocalDate.of(it.year, it.month + 1, it.dayOfMonth).minusDays(value.toLong())
                it.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            }
            "printed" -> println("=== printer stand-in printed:\n${printer.text}")
            "tap" -> activity.findViewById<View>(activity.resources.getIdentifier(value, "id", activity.packageName)).performClick()
            else -> error("unknown step $step")
        }
        show(activity, step)
        if (activity === current && activity.isFinishing && behind.isNotEmpty()) {
            current = behind.removeAt(behind.size - 1).also { Screens.back(activity, it) }
            show(current!!, "back to ${current!!.javaClass.simpleName}")
        }
    }

    private fun switch(activity: Activity, item: Int): SwitchCompat =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(item).actionView!!.findViewById(R.id.switch1)

    /** Lets the app run for 3 s (its clock with the real one), then prints the screen. */
    private fun show(activity: Activity, step: String) {
        repeat(60) {
            shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        println("=== $step: ${activity.javaClass.simpleName}")
        Screens.texts(activity).forEach { println(it) }
        printOverlays()
    }

    /** The dialog on top, a new toast and an activity the app started. */
    private fun printOverlays() {
        Screens.dialogTexts().forEach { println("dialog: $it") }
        if (ShadowToast.shownToastCount() > toastsShown) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsShown = ShadowToast.shownToastCount()
        val started = shadowOf(app).nextStartedActivity ?: return
        // what a share (or its chooser) sends
        @Suppress("DEPRECATION")
        val sent = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: started
        println("started: ${started.component?.className ?: started.action}" +
            (sent.extras?.get(Intent.EXTRA_STREAM)?.let { " (${sent.action} ${sent.type}: $it)" } ?: ""))
        // An activity of the app comes to the front; the steps after act on it.
        if (current != null && started.component?.className?.startsWith("ru.altetro.pelbezo") == true) {
            if (!current!!.isFinishing) behind.add(current!!)
            current = Screens.start(current!!, started)
            show(current!!, "started")
        }
    }
}
