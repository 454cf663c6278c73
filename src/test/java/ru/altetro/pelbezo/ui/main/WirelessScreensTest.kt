/*
 * The wireless sensor screens are opened from the main screen's drawer and checked against the
 * relay's first controller: the sensor overview, a sensor's detail, the carriage list and manual
 * diagnostics. Setup only sets a dead login URL and the relay's port; each test then opens the
 * main screen through Screens.openMain and picks a drawer item. Rows are found in a RecyclerView
 * by a text they contain, read back as the ordered texts of their views, and their text colors are
 * compared with resolved colors. The last two tests wrap composite parameters to count reads and
 * check that each sensor is read once per poll pass.
 */
package ru.altetro.pelbezo.ui.main

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.annotation.Config
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.main.state.WirelessStateFragment
import ru.altetro.pelbezo.ui.main.thermofleet.ThermoFleetStateFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import java.net.ServerSocket

/**
 * The wireless (LoRa) sensors, a sensor's detail and the carriage screen, opened from the drawer of
 * the main screen, connected to the stand-in controller (three sensors, the third with a tear-off
 * alarm) through the relay.
 */
@RunWith(RobolectricTestRunner::class)
// tall enough for the carriage list's header and sensors
@Config(qualifiers = "h2000dp")
class WirelessScreensTest {

    /**
     * JUnit builds a new instance for each test, so each test starts and stops its own relay.
     */
    private val relay = RelayStandIn()
    private val controller = relay.controllers[0]

    @Before
    fun setUp() {
        // The SettingsManager is built over the application before any screen opens, so these
        // values are in place when openMain starts the app.
        val settings = SettingsManager(RuntimeEnvironment.getApplication())
        // no login server: the token check meets a closed loopback port
        settings.serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        settings.host = "127.0.0.1"
        // relay.start() returns the port it listens on.
        settings.port = relay.start()
    }

    @After
    fun tearDown() {
        // Screens close before the relay and Koin stop, so no screen keeps polling a relay or
        // context that is gone.
        Screens.closeAll()
        relay.stop()
        stopKoin()
    }

    private inline fun <reified T> koin(): T = GlobalContext.get().get()
    private fun navView(activity: Activity) = activity.findViewById<NavigationView>(R.id.nav_view)

    /**
     * Runs the menu item's action as a tap in the drawer would. The returned handled flag goes
     * unused.
     */
    private fun openFromDrawer(main: Activity, item: Int) = navView(main).menu.performIdentifierAction(item, 0)

    private fun assertShows(activity: Activity, vararg texts: String) {
        val shown = Screens.waitFor(WAIT) { Screens.texts(activity).containsAll(texts.toList()) }
        assertTrue("${texts.toList()} not in ${Screens.texts(activity)}", shown)
    }

    /** The list row (a direct child of a list) that shows the text. */
    private fun row(activity: Activity, list: Int, text: String): View {
        val rows = activity.findViewById<RecyclerView>(list)
        // Only rows laid out at this moment are searched. first() throws if none shows the text,
        // failing at once rather than waiting.
        return (0 until rows.childCount).map { rows.getChildAt(it) }.first { row -> texts(row).contains(text) }
    }

    /** The texts of a row's views, in layout order. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The text color the TextView currently resolves to for its state.
     */
    private fun colorOf(row: View, id: Int) = row.findViewById<TextView>(id).currentTextColor

    private fun color(activity: Activity, id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun overviewListsTheSensorsWithTheirReadingsAndStatusAndFollowsTheController() {
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_wireless)
        assertShows(main, "55.7558, 37.6173", "Координаты достоверны",
            "Датчик 1", "A1:B2:C3:D4:01", "-18.5", "Датчик 2", "-17.9", "Датчик 3", "A1:B2:C3:D4:03", "4.2", "45.0")
        assertTrue(navView(main).menu.findItem(R.id.nav_wireless).isChecked)
        // Example: sensor 1's status starts green, and sensor 3's reads Ошибка in red.
        val red = color(main, android.R.color.holo_red_light)
        val green = color(main, android.R.color.holo_green_light)
        assertEquals(green, colorOf(row(main, R.id.thermofleet_list, "Датчик 1"), R.id.statusText))
        // the third sensor's tear-off alarm
        assertEquals("Ошибка", row(main, R.id.thermofleet_list, "Датчик 3").findViewById<TextView>(R.id.statusText).text)
        assertEquals(red, colorOf(row(main, R.id.thermofleet_list, "Датчик 3"), R.id.statusText))

        // the second sensor loses its link, the first has not answered for two periods
        controller.param("1526", "151")
        controller.param("1523", mapOf("sensor_status" to "2"))
        // Both status texts must appear on a later read, and sensor 1's status turns yellow.
        assertShows(main, "Нет связи", "Внимание")
        assertEquals(color(main, R.color.yellow), colorOf(row(main, R.id.thermofleet_list, "Датчик 1"), R.id.statusText))
    }

    @Test
    fun overviewShowsEachSensorOnceInItsOwnRowWhenASlotBetweenIsEmpty() {
        // Sub-entry 1's MAC is replaced before the main screen opens, so the second slot is empty
        // on the overview's first read.
        controller.param("5039", mapOf("wireless_mac" to "00:00:00:00:00"), subId = 1)
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_wireless)
        assertShows(main, "Датчик 1", "A1:B2:C3:D4:01", "Датчик 3", "A1:B2:C3:D4:03", "4.2")
        // later polls update the two rows
        controller.param("1531", "5.5")
        assertShows(main, "5.5")
        val rows = main.findViewById<RecyclerView>(R.id.thermofleet_list)
        // itemCount counts adapter items, not only laid-out rows. It must still be 3 after the
        // later poll, so the update added no rows.
        assertEquals(3, rows.adapter!!.itemCount)
        // Neither the second sensor's name nor its MAC may appear anywhere on screen.
        assertTrue(Screens.texts(main).none { it == "Датчик 2" || it == "A1:B2:C3:D4:02" })
    }

    @Test
    fun clickOnASensorShowsItsDetailAndBackReturnsToTheOverview() {
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_wireless)
        assertShows(main, "Датчик 3", "4.2")
        row(main, R.id.thermofleet_list, "Датчик 3").performClick()
        // Clicking a row replaces the overview in main_container with the detail fragment.
        assertTrue(Screens.waitFor(WAIT) { main.supportFragmentManager.findFragmentById(R.id.main_container) is WirelessStateFragment })
        assertShows(main, "Датчик 3", "Закрыт", "Температура, °C : 4.2", "Влажность, % : 45.0", "Статус : 0")
        // tear-off yes (red), opening no (green)
        val alarms = row(main, R.id.wirelessList, "Закрыт")
        // The alarm row's texts in order: the state, then tear-off Да and opening Нет.
        assertEquals(listOf("Закрыт", "Да", "Нет"), texts(alarms))
        assertEquals(color(main, android.R.color.holo_red_light), colorOf(alarms, R.id.sensorAutopsy))
        assertEquals(color(main, android.R.color.holo_green_light), colorOf(alarms, R.id.sensorOpen))

        main.onBackPressed()
        // Back pops the detail, and the overview fragment returns with all three sensors.
        assertTrue(Screens.waitFor(WAIT) { main.supportFragmentManager.findFragmentById(R.id.main_container) is ThermoFleetStateFragment })
        assertShows(main, "Датчик 1", "Датчик 2", "Датчик 3")
    }

    @Test
    fun carriageShowsHeaderSensorAlarmsAndFooterReadings() {
        val main = Screens.openMain(relay)
        // the rows the carriage list reports inserted, from its start
        val inserted = ArrayList<Pair<Int, Int>>()
        // Registered before the drawer opens the carriage screen, so the observer joins the
        // adapter as soon as the view exists and sees its first insert. false leaves out child
        // fragment managers.
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Fragments without rv_sensors give null and are skipped.
                v.findViewById<RecyclerView?>(R.id.rv_sensors)?.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        inserted.add(positionStart to itemCount)
                    }
                })
            }
        }, false)
        openFromDrawer(main, R.id.nav_rus_ref)
        // header: coordinates, voltage, GPS/GLONASS/satellites/records sent, server link, battery
        assertShows(main, "55.7558, 37.6173", "Координаты достоверны", "850.0", "9", "7", "12", "3", "45.2",
            "Беспроводной датчик 1", "-18.5", "Беспроводной датчик 3", "4.2")
        // the first header lays out the seven rows: header, five sensors, footer
        assertEquals(listOf(0 to 7), inserted)
        // The third sensor's row texts must match exactly, in order.
        val third = row(main, R.id.rv_sensors, "Беспроводной датчик 3")
        assertEquals(listOf("Беспроводной датчик 3", "4.2", "0", "90", "Дверь", "Закрыт", "Да", "Нет"), texts(third))
        assertEquals(color(main, android.R.color.holo_red_light), colorOf(third, R.id.sensor_first_alarm_value))

        // With autopsy false and open true, the first sensor's last two texts must turn to Нет and
        // Да.
        controller.param("1522", mapOf("sensor_chain" to "true", "sensor_autopsy" to "false", "sensor_open" to "true"))
        assertTrue(Screens.waitFor(WAIT) { texts(row(main, R.id.rv_sensors, "Беспроводной датчик 1")).takeLast(2) == listOf("Нет", "Да") })

        // the footer below: the refrigeration unit's, Iridium's and humidity levels
        main.findViewById<RecyclerView>(R.id.rv_sensors).scrollToPosition(6)
        // Position 6 is the footer, the last of the seven inserted rows. Scrolling lays it out, so
        // its readings join the texts.
        assertShows(main, "-18.0", "4.0", "27.6")
    }

    @Test
    fun manualDiagnosticsOpensOnTheWirelessSensors() {
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_manual_diagnostics)
        // The drawer item starts ManualDiagnosticsActivity, which must show the sensor overview in
        // its own container with the wireless item checked.
        val diagnostics = Screens.next(main, ManualDiagnosticsActivity::class.java)
        assertTrue(Screens.waitFor(WAIT) {
            diagnostics.supportFragmentManager.findFragmentById(R.id.manual_diagnostics_container) is ThermoFleetStateFragment
        })
        assertShows(diagnostics, "Датчик 1", "A1:B2:C3:D4:02", "Датчик 3")
        assertTrue(navView(diagnostics).menu.findItem(R.id.nav_wireless).isChecked)
    }

    /**
     * Records each read of the composite [tags] (the stand-in reads a composite's entries to answer
     * it), in order.
     */
    private fun recordReads(vararg tags: String): MutableList<String> {
        // Synchronized, since the link's answers record reads while the test thread counts them
        // under the same lock.
        val reads = java.util.Collections.synchronizedList(ArrayList<String>())
        for (tag in tags) {
            @Suppress("UNCHECKED_CAST")
            val value = controller.params.getValue("$tag/0") as Map<String, String>
            // A copy replaces the map under the same key. Each access to its entries appends the
            // tag, so the list records reads in the order they happen.
            controller.params["$tag/0"] = object : LinkedHashMap<String, String>(value) {
                override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
                    get() = super.entries.also { reads += tag }
            }
        }
        return reads
    }

    /** How often [tag] is read in one pass of the poll, a pass starting with each read of [pass]. */
    private fun readsPerPass(reads: MutableList<String>, pass: String, tag: String): Int {
        // Earlier reads are dropped so passes are counted from now.
        reads.clear()
        // Three starts of the pass tag are needed to index starts[2]. The first pass after
        // clearing is skipped.
        assertTrue(Screens.waitFor(WAIT) { synchronized(reads) { reads.count { it == pass } >= 3 } })
        val seen = synchronized(reads) { reads.toList() }
        val starts = seen.indices.filter { seen[it] == pass }
        // Counts only the span from the second start to the third, one whole pass. Example: seen =
        // [1522, 2560, 1522, 2560, 1522, 2560] gives starts 1, 3 and 5, and indices 3 to 4 hold
        // one 1522.
        return seen.subList(starts[1], starts[2]).count { it == tag }
    }

    @Test
    fun overviewPollsEachSensorOnceAPassAfterComingBackFromADetail() {
        val reads = recordReads("2560", "1522")
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_wireless)
        assertShows(main, "Датчик 3", "4.2")
        // One read of 1522 per 2560 pass before the detail opens.
        assertEquals(1, readsPerPass(reads, "2560", "1522"))
        row(main, R.id.thermofleet_list, "Датчик 3").performClick()
        assertTrue(Screens.waitFor(WAIT) { main.supportFragmentManager.findFragmentById(R.id.main_container) is WirelessStateFragment })
        main.onBackPressed()
        assertShows(main, "Датчик 1", "Датчик 2", "Датчик 3")
        // Still one after the return from the detail, so coming back did not start a second poll.
        assertEquals(1, readsPerPass(reads, "2560", "1522"))
    }

    @Test
    fun carriagePollsEachSensorOnceAPassAfterTheMainScreenComesBack() {
        val reads = recordReads("1979", "1522")
        val main = Screens.openMain(relay)
        openFromDrawer(main, R.id.nav_rus_ref)
        assertShows(main, "Беспроводной датчик 1", "-18.5")
        // One read of 1522 per 1979 pass before the settings activity covers the main screen.
        assertEquals(1, readsPerPass(reads, "1979", "1522"))
        // the settings activity covers the main screen, then goes
        openFromDrawer(main, R.id.nav_settings)
        // Screens.next catches the settings activity and Screens.back returns to the main screen.
        // Its return must not start a second carriage poll.
        Screens.back(Screens.next(main, SettingsActivity::class.java), main)
        assertShows(main, "Беспроводной датчик 1", "-18.5")
        assertEquals(1, readsPerPass(reads, "1979", "1522"))
    }

    private companion object {
        // the link and the polling share two cores with the build
        const val WAIT = 30_000L
    }
}
