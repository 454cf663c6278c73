package ru.altetro.pelbezo.ui.main.driver

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.slider.RangeSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import ru.altetro.pelbezo.App
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.altetro.pelbezo.ui.driverKeepingAlarmFragment.DriverKeepingAlarmFragment
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.pelbezo.ui.main.driverXoyDetails.DriverXoyDetailsFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import java.net.ServerSocket

/**
 * The driver screen from the app's start: connected to the controller stand-in through the relay,
 * the main screen opens it first; its two buttons open the refrigeration unit's errors and the
 * alarm limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "ru-w400dp-h1000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DriverScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayStandIn()
    private val controller = relay.controllers.first()
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun setUp() {
        val settings = SettingsManager(app)
        settings.serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        settings.host = "127.0.0.1"
        settings.port = relay.start()
        // The host plays any sound it is given.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        relay.stop()
        stopKoin()
    }
    private fun screen(main: MainActivity): Fragment? = main.supportFragmentManager.findFragmentById(R.id.main_container)

    /** The button [id] of the screen shown opens a screen [T]; it returns once that is resumed. */
    private inline fun <reified T : Fragment> tap(main: MainActivity, id: Int): T {
        screen(main)!!.requireView().findViewById<View>(id).performClick()
        assertTrue(Screens.waitFor { (screen(main) as? T)?.isResumed == true })
        return screen(main) as T
    }

    /** The texts of the list's row at [position] (empty until it is shown). */
    private fun row(list: RecyclerView, position: Int): List<String> {
        val item = list.findViewHolderForAdapterPosition(position)?.itemView ?: return emptyList()
        return ArrayList<TextView>().also { collect(item, it) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    private fun collect(view: View, out: MutableList<TextView>) {
        if (view is TextView) out += view
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), out) }
    }

    private fun cards(main: MainActivity) = screen(main)!!.requireView().findViewById<RecyclerView>(R.id.remote_control_list)

    private fun openDriverScreen(): MainActivity {
        val main = Screens.openMain(relay)
        assertTrue(Screens.waitFor(30_000) { screen(main) is DriverScreenFragment && cards(main).adapter!!.itemCount == 2 })
        return main
    }

    @Test
    fun driverScreenListsCompartmentsAndAnOpenedDoorShowsRed() {
        val main = openDriverScreen()
        assertTrue(Screens.waitFor { row(cards(main), 1).contains("Отсек 2") })
        // Compartment 1 has sensors 1 and 2, compartment 2 sensor 3 (the stand-in's links).
        assertEquals(listOf("Отсек 1", "Режим", "Непрерывный", "ХОУ", "Охлаждение ", "Уставка", "-18.0℃", "t1", "-18.5℃", "t2", "-17.9℃", "Двери", "1", "2"),
            row(cards(main), 0))
        assertEquals(listOf("Отсек 2", "Режим", "Старт-стоп", "ХОУ", "Обогрев ", "Уставка", "2.0℃", "t1", "4.2℃", "Двери", "1"),
            row(cards(main), 1))
        val view = screen(main)!!.requireView()
        assertEquals(main.getString(R.string.registrar_time), view.findViewById<TextView>(R.id.registrar_time_title).text)
        assertTrue(Screens.texts(main).first().startsWith("toolbar: Данные обновлены"))
        // No unit alarm: the unit button is green; no limit in use: the limits button is grey.
        assertTrue(Screens.waitFor { color(view, R.id.xoy_button) == R.color.green_thermofleet })
        assertEquals(R.color.gray, color(view, R.id.status_button))

        // The door of sensor 2 opens: compartment 1 shows its second lock open (red); it closes again.
        controller.param("1527", mapOf("sensor_chain" to "false"))
        assertTrue(Screens.waitFor { lock(main, 0, R.id.switch2) == R.drawable.ic_lock_open_24px })
        assertEquals(R.drawable.ic_lock_24px, lock(main, 0, R.id.switch1))
        // The unit shuts down while the open door's alarm timer runs: the unit button blinks red.
        controller.param("2566", mapOf("default" to "Аварийное выключение (1)"))
        assertTrue(Screens.waitFor { color(view, R.id.xoy_button) == R.color.red })
        controller.param("1527", mapOf("sensor_chain" to "true"))
        assertTrue(Screens.waitFor { lock(main, 0, R.id.switch2) == R.drawable.ic_lock_24px })
    }

    /**
     * Parameters the controller does not support are passed over: compartment 1's setpoint (the card
     * shows no value), then sensor slot 6 (the limits still list both compartments).
     */
    @Test
    fun parametersTheControllerDoesNotSupportArePassedOver() {
        controller.params.remove("2604/0")
        val main = openDriverScreen()
        assertTrue(Screens.waitFor { row(cards(main), 0).containsAll(listOf("Отсек 1", "Непрерывный", "-18.5℃", "-17.9℃")) })
        controller.params.remove("5039/5")
        val limits = tap<DriverKeepingAlarmFragment>(main, R.id.status_button).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(Screens.waitFor { limits.adapter!!.itemCount == 2 })
    }

    /** A controller without the sensor-to-compartment links: the cards show no sensors, the limits none. */
    @Test
    fun noCompartmentLinksStillLetBothScreensLoad() {
        controller.params.remove("3375/0")
        val main = openDriverScreen()
        assertTrue(Screens.waitFor { app.getString(R.string.no_sensors_message) in row(cards(main), 0) })
        val view = tap<DriverKeepingAlarmFragment>(main, R.id.status_button).requireView()
        assertTrue(Screens.waitFor {
            view.findViewById<TextView>(R.id.progress_text).text == app.getString(R.string.checking_binding_sensors) &&
                view.findViewById<View>(R.id.progress_bar_layout).visibility == View.GONE
        })
        assertEquals(0, view.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
    }

    /** A ThermoKing unit (through the iBox) with three chambers; chamber 1 does not report its unit's state. */
    @Test
    fun aThermoKingUnitShowsEachOfItsThreeChambers() {
        controller.param("5043", "1")
        controller.param("5048", "0")
        controller.param("3374", "3")
        controller.param("1760", mapOf("mode" to "1", "check_xoy" to "0"))
        controller.param("1780", mapOf("mode" to "1", "check_xoy" to "1"))
        val main = Screens.openMain(relay)
        assertTrue(Screens.waitFor { screen(main) is DriverScreenFragment && cards(main).adapter!!.itemCount == 3 })
        assertTrue(Screens.waitFor { (0..2).all { row(cards(main), it).isNotEmpty() } })
        assertEquals(listOf("Отсек 1", "Отсек 2", "Отсек 3"), (0..2).map { row(cards(main), it)[0] })
    }

    /**
     * Sensor 1 (t1 of compartment 1) reports an open circuit, then sensor 2 (its t2) instead, then
     * both read again: the card's readings are back at their usual size.
     */
    @Test
    fun readingsAfterErrorCodesHaveTheirUsualSize() {
        val main = openDriverScreen()
        assertTrue(Screens.waitFor { row(cards(main), 0).contains("-18.5℃") })
        val size = cards(main).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.compartment_t1).textSize
        val open = app.getString(R.string.driver_screen_wireless_open_error)
        controller.param("1521", "150")
        assertTrue(Screens.waitFor { row(cards(main), 0).containsAll(listOf(open, "-17.9℃")) })
        controller.param("1521", "-18.5")
        controller.param("1526", "150")
        assertTrue(Screens.waitFor { row(cards(main), 0).containsAll(listOf("-18.5℃", open)) })
        controller.param("1526", "-17.9")
        assertTrue(Screens.waitFor { row(cards(main), 0).containsAll(listOf("-18.5℃", "-17.9℃")) })
        val card = cards(main).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(size, card.findViewById<TextView>(R.id.compartment_t1).textSize)
        assertEquals(size, card.findViewById<TextView>(R.id.compartment_t2).textSize)
    }

    /** The picture of the door lock [id] on the card at [position]. */
    private fun lock(main: MainActivity, position: Int, id: Int) =
        shadowOf(cards(main).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(id).drawable).createdFromResId

    /** The resource of the button's background colour (0 when it has none of these). */
    private fun color(view: View, id: Int): Int {
        val background = view.findViewById<View>(id).background as? ColorDrawable ?: return 0
        return listOf(R.color.red, R.color.gray, R.color.green_thermofleet, R.color.yellow)
            .firstOrNull { ContextCompat.getColor(app, it) == background.color } ?: 0
    }

    @Test
    fun unitButtonShowsTheActiveErrorsFromTheErrorCodeDatabase() {
        val main = openDriverScreen()
        val errors = tap<DriverXoyDetailsFragment>(main, R.id.xoy_button).requireView().findViewById<RecyclerView>(R.id.recycler_view_error_messages)
        assertTrue(Screens.waitFor { errors.adapter!!.itemCount == 2 && row(errors, 1).isNotEmpty() })
        // Each code's description arrives on its own, in no fixed order.
        val rows = listOf(row(errors, 0), row(errors, 1)).sortedBy { it[0].toInt() }
        assertEquals(listOf("10", "Standard micro", "Высокое давление нагнетания", "Проверьте чистоту конденсатора и работу его вентилятора",
            "Прямое подключение к ХОУ"), rows[0])
        assertEquals("Двигатель остановлен", rows[1][2])

        // Back to the driver screen; the unit is an APX one now: its code comes from the APX list.
        tap<DriverScreenFragment>(main, R.id.button_back)
        controller.param("5049", "2")
        assertTrue(Screens.waitFor { cards(main).adapter!!.itemCount == 2 })
        val apx = tap<DriverXoyDetailsFragment>(main, R.id.xoy_button).requireView().findViewById<RecyclerView>(R.id.recycler_view_error_messages)
        assertTrue(Screens.waitFor { row(apx, 0).isNotEmpty() })
        assertEquals(listOf("21", "APX", "Оттайка прервана по времени"), row(apx, 0).take(3))
        assertEquals(1, apx.adapter!!.itemCount)
    }

    /**
     * The unit does not report how many errors it has, then is one the screen does not read (not
     * connected directly): the errors screen stops loading, showing none.
     */
    @Test
    fun unitErrorsWithoutTheirCountEndLoading() {
        controller.params.remove("2567/0")
        val main = openDriverScreen()
        for (unread in listOf(false, true)) {
            if (unread) {
                tap<DriverScreenFragment>(main, R.id.button_back)
                controller.param("5048", "0")
            }
            val view = tap<DriverXoyDetailsFragment>(main, R.id.xoy_button).requireView()
            assertTrue(Screens.waitFor { view.findViewById<View>(R.id.progress_bar_layout).visibility == View.GONE })
            assertEquals(0, view.findViewById<RecyclerView>(R.id.recycler_view_error_messages).adapter!!.itemCount)
        }
    }

    /**
     * The unit reports neither its type nor its second error code: the errors screen goes on past
     * both and lists the first code once.
     */
    @Test
    fun unitErrorsGoOnPastTheParametersTheControllerLacks() {
        controller.params.remove("5049/0")
        controller.params.remove("2569/0")
        val main = openDriverScreen()
        val errors = tap<DriverXoyDetailsFragment>(main, R.id.xoy_button).requireView().findViewById<RecyclerView>(R.id.recycler_view_error_messages)
        assertTrue(Screens.waitFor { row(errors, 0).isNotEmpty() })
        assertEquals("10", row(errors, 0)[0])
        assertEquals(1, errors.adapter!!.itemCount)
    }

    @Test
    fun limitSetForACompartmentIsKeptAndItsTemperatureOutOfRangeSoundsTheAlarm() {
        val main = openDriverScreen()
        val limits = tap<DriverKeepingAlarmFragment>(main, R.id.status_button).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(Screens.waitFor { limits.adapter!!.itemCount == 2 && row(limits, 0).isNotEmpty() })
        // Compartment 1: in use, and its low limit dragged from -40 up to 0 (its sensors read -18.5, -17.9).
        val first = limits.findViewHolderForAdapterPosition(0)!!.itemView
        first.findViewById<Switch>(R.id.inUseSwitch).performClick()
        drag(first.findViewById(R.id.temperatureSlider), -40f, 0f)
        main.onBackPressed()

        assertTrue(Screens.waitFor { screen(main) is DriverScreenFragment })
        val saved = SettingsManager(app).getTemperatures()!!
        assertTrue(saved[0].isInUse && saved[0].lowTemperature >= -1f && saved[0].highTemperature == 40f)
        val view = screen(main)!!.requireView()
        assertTrue(Screens.waitFor { color(view, R.id.status_button) == R.color.red })
        assertTrue(players.any { it.isPlaying })
    }

    /**
     * The limits list binds compartment 1's row again, now with compartment 2 (as it does when it
     * recycles a row): the switch and the slider then edit compartment 2 only.
     */
    @Test
    fun aLimitsRowBoundAgainEditsOnlyItsNewCompartment() {
        val main = openDriverScreen()
        val limits = tap<DriverKeepingAlarmFragment>(main, R.id.status_button).requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(Screens.waitFor { limits.adapter!!.itemCount == 2 && row(limits, 0).isNotEmpty() })
        val holder = limits.findViewHolderForAdapterPosition(0)!!
        holder.itemView.findViewById<Switch>(R.id.inUseSwitch).performClick()
        limits.adapter!!.bindViewHolder(holder, 1)
        assertEquals("2", holder.itemView.findViewById<TextView>(R.id.numberText).text)
        drag(holder.itemView.findViewById(R.id.temperatureSlider), 40f, 10f)
        main.onBackPressed()

        assertTrue(Screens.waitFor { screen(main) is DriverScreenFragment })
        val saved = SettingsManager(app).getTemperatures()!!
        // Compartment 1 is in use, its range still unset (0..0, shown as -40..40).
        assertTrue(saved[0].isInUse && saved[0].lowTemperature == 0f && saved[0].highTemperature == 0f)
        assertTrue(!saved[1].isInUse && saved[1].lowTemperature == -40f && saved[1].highTemperature <= 11f)
    }

    /**
     * The driver screen turns auto-login on as it opens; a lost link then logs out quietly to the
     * device list, keeping the session it reconnects with. Last: the logout's reads outlive the test.
     */
    @Test
    fun whenConnectionIsLostItLogsOutQuietlyKeepingTheSession() {
        SettingsManager(app).isAutoLogin = false
        val main = openDriverScreen()
        assertTrue(SettingsManager(app).isAutoLogin)
        val session = App.instance.session!!
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
        Screens.next(main, AuthActivity::class.java)
        assertTrue(main.isFinishing)
        assertTrue(app.getString(R.string.connection_lost) !in Screens.dialogTexts())
        assertEquals(session, App.instance.session)
    }

    /** The user drags the slider's thumb at [from] to [to]. */
    private fun drag(slider: RangeSlider, from: Float, to: Float) {
        fun x(value: Float) = slider.trackSidePadding + (value - slider.valueFrom) / (slider.valueTo - slider.valueFrom) * slider.trackWidth
        val y = slider.height / 2f
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, value) -> slider.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x(value), y, 0)) }
    }
}
