/*
 * Each test drives one read-only parameter screen end to end. Before every test, the launched
 * activity reaches the device list, the relay is started, the settings point at it, and the
 * connector finds and logs in to the relay's first controller. Only then does the test swap a
 * screen into the container. Values are checked as name and value pairs in
 * Screens.texts(activity). Most tests then change a value on the controller and wait for the
 * screen's next read to show it.
 */
package ru.altetro.pelbezo.ui.main

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceGateway
import app.device.data.Device
import app.navigation.Router
import app.navigation.StateFragmentFactory
import app.pelbezo.repo.DeviceConnector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.pelbezo.ui.main.settings.versions.VersionsFragment
import ru.altetro.thermofleet.R
import ru.terrakok.cicerone.android.support.SupportAppScreen
import settings.SettingsManager
import standin.RelayStandIn
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

/**
 * The read-only parameter screens, connected to the stand-in controller through the relay: each
 * opens as the drawer opens it (its StateFragmentFactory screen), shows the controller's values and
 * the next read of a changed value.
 */
@RunWith(RobolectricTestRunner::class)
// tall enough for every row of the longest list
@Config(qualifiers = "h1000dp")
class ReadOnlyScreensTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh relay, started in
     * connect and stopped in tearDown.
     */
    private val relay = RelayStandIn()
    /**
     * The controller whose parameters the tests read and change through param and params.
     */
    private val controller = relay.controllers[0]
    /**
     * Set in connect from Screens.launch(). Every assertion reads this activity's texts and views.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun connect() {
        val app = RuntimeEnvironment.getApplication()
        // no login server: the token check meets a closed loopback port and the device list opens
        val closed = ServerSocket(0).use { it.localPort }
        // commit() writes synchronously, so the dead login URL is in place before the app launches
        // and reads it.
        app.getSharedPreferences("settings", 0).edit().putString("server_url", "http://127.0.0.1:$closed/").commit()
        activity = Screens.launch() as FragmentActivity
        // The device list in the container shows that the failed token check is behind the app.
        assertTrue(Screens.waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
        val koin = GlobalContext.get()
        // Host and port go through the app's own SettingsManager after launch, so the connector
        // below uses the relay's port, which relay.start() returns.
        koin.get<SettingsManager>().apply {
            host = "127.0.0.1"
            port = relay.start()
        }
        val connector = koin.get<DeviceConnector>()
        // the link answers on the main thread, which the test's waits run; a list the relay sent
        // before the subscription (a loaded machine) is asked for again
        var devices: List<List<Device>>? = null
        // Up to three attempts. Each one resets the service, waits for the relay's ping,
        // subscribes to the device list and waits for it. any() stops at the first attempt whose
        // wait succeeds, and assertTrue fails the setup if all three miss.
        assertTrue((1..3).any {
            connector.resetService()
            // Blocks up to 30 seconds for the relay to release a permit on a ping, and fails setup
            // if none comes.
            assertTrue(relay.answeredPing.tryAcquire(30, TimeUnit.SECONDS))
            // toList() emits only when getDevices() completes, so devices is set once, with every
            // group at once.
            connector.getDevices().toList().subscribe { list -> devices = list }
            Screens.waitFor(10_000) { devices != null }
        })
        // Logs in to the first device of the flattened groups. test() attaches an observer whose
        // completions can be polled.
        val connected = connector.connectWithPassword(devices!!.flatten().first(), "1985").test()
        // A single completion means the login finished. An error leaves the count at 0 and the
        // wait runs out.
        assertTrue(Screens.waitFor { connected.completions() == 1L })
    }

    @After
    fun tearDown() {
        // Screens close before the relay and Koin stop, so no screen still polls a relay or
        // context that is gone.
        Screens.closeAll()
        relay.stop()
        stopKoin()
    }

    /**
     * Opens the screen in the activity's container as the drawer does (MenuPresenter.openScreenAt):
     * the polling screen stops at its next answer, then the new screen replaces it.
     */
    private fun open(screen: SupportAppScreen) {
        val gateway = GlobalContext.get().get<DeviceGateway>()
        // The busy flag plus a reload event asks the polling screen to stop. responseEvent turning
        // true is its answer, after which the replace meets no read in flight.
        gateway.busyFlag.set(true)
        gateway.reloadEvent.onNext(Any())
        assertTrue(Screens.waitFor { gateway.responseEvent.value == true })
        // The Router from Koin swaps the screen into the container as the drawer would.
        GlobalContext.get().get<Router>().replaceScreen(screen)
    }

    /** Waits until every text is on the screen. */
    private fun assertShows(vararg texts: String) {
        // containsAll ignores order, and a text shown twice counts once.
        val shown = Screens.waitFor(WAIT) { Screens.texts(activity).containsAll(texts.toList()) }
        assertTrue("${texts.toList()} not in ${Screens.texts(activity)}", shown)
    }

    private fun assertShowsRow(name: String, value: String) {
        // windowed(2) pairs each text with the one after it, so the value must directly follow its
        // name. A name whose value sits elsewhere fails the check.
        val shown = Screens.waitFor(WAIT) { Screens.texts(activity).windowed(2).any { it == listOf(name, value) } }
        assertTrue("$name: $value not in ${Screens.texts(activity)}", shown)
    }

    @Test
    fun stateScreensShowTheirDescriptorsValues() {
        // Example: the system map first shows MCU 1.4.2. After tag 2 becomes 1.4.3, the same row
        // must change, which only a fresh read can do.
        open(StateFragmentFactory.SystemMapScreen())
        assertShowsRow("IMEI", controller.imei)
        assertShowsRow("Версия прошивки MCU", "1.4.2")
        controller.param("2", "1.4.3")
        assertShowsRow("Версия прошивки MCU", "1.4.3")

        open(StateFragmentFactory.NavigationMapScreen())
        assertShowsRow("Широта", "55.7558")
        assertShowsRow("Спутники GPS", "9")
        // The replace removes the system map's rows, so its IMEI label must be gone.
        assertFalse(Screens.texts(activity).contains("IMEI"))
    }

    @Test
    fun carrierStatusShowsExpandedMode() {
        open(StateFragmentFactory.CarrierScreen())
        assertShowsRow("Режим работы отсек №1", "Непрерывный")
        assertShowsRow("Состояние ХОУ отсек №1", "Охлаждение (1)")
        assertShowsRow("Заданная температура отсек №1", "-18.0")
        // The map sets the mode field, and the row must follow it on the next read.
        controller.param("2565", mapOf("mode" to "Старт-стоп"))
        assertShowsRow("Режим работы отсек №1", "Старт-стоп")
    }

    @Test
    fun houShowsItsList() {
        open(StateFragmentFactory.HouScreen())
        assertShowsRow("Связь с ХОУ", "1")
        assertShowsRow("Статус сигналов ХОУ", "Нет активных сигналов (0)")
        controller.param("2798", "-16.25")
        assertShowsRow("Температура возвратного воздуха", "-16.25")
    }

    @Test
    fun iBoxShowsHeadersFlagsAndExpandedValues() {
        open(StateFragmentFactory.IBoxScreen())
        assertShows("Отсек №1", "IBox")
        assertShowsRow("Управление режимом", "1")
        assertShowsRow("Состояние ХОУ", "Охлаждение")
        assertShowsRow("Версия IBox", "2")
        assertShowsRow("Заданная температура", "-18.0")
        // The flag icon's tint starts green. It must turn red once flag_exists becomes 0.
        assertTrue(Screens.waitFor(WAIT) { tint(R.id.ivFlagIcon) == color(R.color.green) })
        controller.param("1761", mapOf("flag_exists" to "0"))
        assertTrue(Screens.waitFor(WAIT) { tint(R.id.ivFlagIcon) == color(R.color.red) })
        controller.param("1767", mapOf("mode" to "Старт-стоп", "check_xoy" to "Обогрев"))
        assertShowsRow("Состояние ХОУ", "Обогрев")
    }

    @Test
    fun dataColdShowsGatewayFlagsAndActiveErrors() {
        open(StateFragmentFactory.DataColdScreen())
        assertShows("Gateway DataCold", "Датчики")
        assertShowsRow("Связь с Gateway", "1")
        assertShowsRow("Температура возвратного воздуха", "-17.8")
        assertTrue(Screens.waitFor(WAIT) { tint(R.id.img_exists) == color(R.color.green) })
        val rows = activity.findViewById<RecyclerView>(R.id.recycler)
        // Only rows carrying an exists flag are checked. In list order, the first must show its
        // valid icon and the second hide it.
        val flags = (0 until rows.childCount).map { rows.getChildAt(it) }.filter { it.findViewById<View>(R.id.img_exists) != null }
        assertEquals(listOf(View.VISIBLE, View.GONE), flags.map { it.findViewById<View>(R.id.img_valid).visibility })

        val errors = activity.findViewById<View>(R.id.btn_errors)
        // The errors button is visible only after a read. Clicking it opens a dialog with the
        // error's text.
        assertTrue(Screens.waitFor(WAIT) { errors.visibility == View.VISIBLE })
        errors.performClick()
        // The latest dialog is the one the click just opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Высокое давление", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()

        controller.param("2851", "-15.5")
        assertShowsRow("Температура возвратного воздуха", "-15.5")
        // Setting tag 2861 to 0 must hide the errors button on a later read.
        controller.param("2861", "0")
        assertTrue(Screens.waitFor(WAIT) { errors.visibility == View.GONE })
    }

    @Test
    fun thermalMasterShowsExpandedGroups() {
        open(StateFragmentFactory.ThermalMasterScreen())
        assertShowsRow("Режим работы", "Охлаждение")
        assertShowsRow("Моточасы от сети", "310")
        assertShowsRow("Заданная температура", "-18.0")
        controller.param("31629", mapOf("return_air" to "-12.0", "supply_air" to "-19.1"))
        assertShowsRow("Температура возвратного воздуха", "-12.0")
    }

    @Test
    fun zanottiShowsExpandedMode() {
        open(StateFragmentFactory.ZanottiScreen())
        assertShowsRow("Связь с Zanotti", "1")
        assertShowsRow("Режим работы", "Охлаждение")
        assertShowsRow("Авария", "0")
        controller.param("31686", "-21.0")
        assertShowsRow("Температура в камере", "-21.0")
    }

    @Test
    fun sr3TkShowsItsList() {
        open(StateFragmentFactory.Sr3TkScreen())
        assertShowsRow("Связь с SR-3", "1")
        assertShowsRow("Моточасы двигателя", "4210")
        controller.param("31703", "4211")
        assertShowsRow("Моточасы двигателя", "4211")
    }

    @Test
    fun versionsShowTheSensorsThatHaveAMac() {
        // SettingsScreens.VersionsScreen, once the settings screens compile
        open(object : SupportAppScreen() {
            // An anonymous SupportAppScreen builds VersionsFragment directly.
            override fun getFragment(): Fragment = VersionsFragment()
        })
        assertShowsRow("Версия прошивки MCU", "1.4.2")
        assertShowsRow("Версия прошивки беспроводного датчика 3", "105")
        // The fourth sensor's version row must not appear.
        assertFalse(Screens.texts(activity).contains("Версия прошивки беспроводного датчика 4"))
    }

    @Test
    fun versionsGoOnPastAVersionTheControllerLacks() {
        // This read can no longer be answered. The list must still carry on to the third sensor's
        // row, and the second sensor's row must stay absent.
        controller.params.remove("1572/0")
        open(object : SupportAppScreen() {
            override fun getFragment(): Fragment = VersionsFragment()
        })
        assertShowsRow("Версия прошивки беспроводного датчика 3", "105")
        assertFalse(Screens.texts(activity).contains("Версия прошивки беспроводного датчика 2"))
    }

    private companion object {
        // the link and the polling share two cores with the build
        const val WAIT = 30_000L
    }

    /**
     * Resolves a color resource against the activity, for comparison with tints.
     */
    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    /**
     * Null when the view has no tint list. The comparison with a color is then false and the wait
     * goes on.
     */
    private fun tint(id: Int): Int? =
        ImageViewCompat.getImageTintList(activity.findViewById<ImageView>(id))?.let(ColorStateList::getDefaultColor)
}
