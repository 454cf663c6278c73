/*
 * Exercises every settings screen against a controller reached through the relay, with writes
 * audited by a local server. openSettings logs in as OPERATOR and goes from the main drawer to
 * SettingsActivity. Tests reach each screen through open(), which waits until the screen has
 * loaded from the controller. A test edits rows found by their text with row() and presses save().
 * It then polls stored() on the controller's parameter map and reads server.analytics. Controller,
 * server and Koin are rebuilt for each test, because tearDown stops them all.
 */
package ru.altetro.pelbezo.ui.main.settings

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.pelbezo.repo.AuthRepository
import com.google.android.material.navigation.NavigationView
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
import scenario.ActionAdapterDelegate
import scenario.IridiumCodeAdapterDelegate
import scenario.Sensor1PageDelegate
import scenario.Sensor2PageDelegate
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.main.SettingsActivity
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import standin.ServerStandIn
import standin.ServerStandIn.Companion.OPERATOR
import vega.parameter.VegaParameter

/**
 * The settings screens from the app's start: connected to the controller stand-in through the
 * relay, logged in to the server stand-in, main screen → drawer "settings" → the settings drawer's
 * item. A save writes to the stand-in's parameter table and reports the change to the server.
 */
@RunWith(RobolectricTestRunner::class)
// tall enough for every row of the longest list (ten wireless sensors)
@Config(qualifiers = "h3000dp")
class SettingsScreensTest {

    private val relay = RelayStandIn()
    /**
     * The test reads and changes this controller's parameter map directly; its entries are what
     * the screens load and save.
     */
    private val controller = relay.controllers[0]
    private val server = ServerStandIn().start()
    private lateinit var settings: SettingsActivity

    @Before
    fun openSettings() {
        val prefs = SettingsManager(RuntimeEnvironment.getApplication())
        prefs.serverUrl = server.baseUrl
        prefs.host = "127.0.0.1"
        prefs.port = relay.start()
        // Logging in runs inside openMain's callback, so the main screen opens with the operator's
        // session that the audit records carry.
        val main = Screens.openMain(relay) { koin<AuthRepository>().login(OPERATOR, "operator-pass").blockingAwait() }
        navView(main).menu.performIdentifierAction(R.id.nav_settings, 0)
        // Screens.next picks up the SettingsActivity that the drawer item started from the main
        // screen.
        settings = Screens.next(main, SettingsActivity::class.java)
        // The settings drawer may not be inflated yet when the activity first appears, hence the
        // wait for it.
        assertTrue(Screens.waitFor { navView(settings) != null })
    }

    @After
    fun tearDown() {
        // Screens close before the relay and server stop, and Koin stops last so the next test
        // starts a new context.
        Screens.closeAll()
        relay.stop()
        server.stop()
        stopKoin()
    }

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * Typed nullable because findViewById returns null before the layout is set, which
     * openSettings waits out.
     */
    private fun navView(activity: Activity) = activity.findViewById<NavigationView?>(R.id.nav_view)

    private fun screen(): Fragment? = settings.supportFragmentManager.findFragmentById(R.id.settings_container)

    /** The settings drawer's item opens its screen; waits until it has read the controller. */
    private fun open(itemId: Int): View {
        // The old fragment is kept so that reopening the same item waits for a new instance and
        // not for the one already shown.
        val before = screen()
        navView(settings)!!.menu.performIdentifierAction(itemId, 0)
        assertTrue(Screens.waitFor { screen().let { it != null && it !== before && it.view != null } })
        val view = screen()!!.requireView()
        // Screens without a progress view pass at once; the others pass once it is hidden.
        assertTrue(Screens.waitFor { view.findViewById<View?>(R.id.settings_cl_progress)?.visibility != View.VISIBLE })
        // The condition never holds, so this only lets 300 ms of pending work run before the rows
        // are read.
        Screens.waitFor(300) { false }
        return view
    }

    private fun texts() = Screens.texts(settings)

    private fun assertShows(vararg texts: String) {
        val shown = Screens.waitFor { texts().containsAll(texts.toList()) }
        assertTrue("${texts.toList()} not in ${texts()}", shown)
    }

    /** The row of the list whose texts include [text]. */
    private fun row(view: View, text: String): View {
        val list = view.findViewById<RecyclerView>(R.id.settings_rv)
        // Only attached children are searched, so a row must be laid out on screen to be found.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> textsOf(row).contains(text) }
    }

    /**
     * Collects the texts of every TextView under the view, depth first; EditText and Switch count,
     * as both extend TextView.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(view: View) {
        view.findViewById<View>(R.id.settings_fab).performClick()
        // The same 300 ms pause lets the save's write begin; callers still poll for the stored
        // value.
        Screens.waitFor(300) { false }
    }

    private fun stored(tag: String, key: String? = null): Any? =
        controller.params[tag].let { if (key == null) it else (it as Map<*, *>)[key] }

    @Test
    fun everySettingsScreenShowsTheControllersValuesInItsRows() {
        val screens = mapOf(
            R.id.nav_settings_hou to listOf("Подключение ХОУ", "Интерфейс подключения Carrier", "RS-232", "Standard micro"),
            R.id.nav_settings_wireless to listOf("Беспроводной датчик LORA-1", "A1:B2:C3:D4:01", "Беспроводной датчик LORA-9", "00:00:00:00:00", "14"),
            R.id.nav_settings_track to listOf("Запись трека", "30", "200", "15", "Запись трека на стоянке"),
            R.id.nav_settings_connect to listOf("Основной сервер", "127.0.0.1:9000", "EGTS", "internet", "gdata", "PIN-код SIM-карты"),
            R.id.nav_settings_can to listOf("Настройки CAN", "2001", "100", "Версия CAN-модуля: аппаратная 2, программная 14, опция 1", "Дата прошивки: 15.3.2023"),
            R.id.nav_settings_can_x to listOf("CAN-X", "250"),
            R.id.nav_settings_delta to listOf("Интерфейс подключения Delta", "Не подключено", "D-00417"),
            R.id.nav_settings_security to listOf("1985", "Запрашивать пароль при подключении", "ThermoFleet-01"),
            R.id.nav_settings_photo to listOf("Тип камеры", "Нет камеры", "Камера", "320 × 240", "600"),
            R.id.nav_settings_rs232 to listOf("Устройство на RS-232", "Не используется", "9600"),
            R.id.nav_settings_fuel_connect to listOf("Датчик уровня топлива", "Не подключен", "1"),
            R.id.nav_settings_powersave to listOf("Энергосбережение", "300"),
            R.id.nav_settings_scd30_connect to listOf("Интерфейс подключения SCD30", "Не подключен", "30"),
            R.id.nav_settings_transfer_system to listOf("Напряжение питания", "Состояние устройства", "60"),
            R.id.nav_settings_transfer_nav to listOf("Координаты"),
            R.id.nav_settings_transfer_io to listOf("Цифровые входы"),
            R.id.nav_settings_transfer_cellular to listOf("Уровень сигнала GSM"),
            R.id.nav_settings_transfer_can_numbers to listOf("Пробег (CAN)"),
            R.id.nav_settings_transfer_can_devices to listOf("Устройства CAN"),
            R.id.nav_settings_transfer_can_security to listOf("Охрана (CAN)"),
            R.id.nav_settings_transfer_can_special_devices to listOf("Рефрижератор (CAN)"),
            R.id.nav_settings_transfer_expansion_board to listOf("Выходы платы расширения"),
            R.id.nav_settings_transfer_datacold to listOf("Ошибки DataCold"),
            R.id.nav_settings_transfer_delta to listOf("Температуры Delta"),
            R.id.nav_settings_transfer_wireless to listOf("Тревоги беспроводных датчиков"),
            R.id.nav_settings_transfer_ibox to listOf("Температуры отсеков IBox"),
            R.id.nav_settings_transfer_carrier to listOf("Ошибки Carrier"),
            R.id.nav_settings_transfer_iridium to listOf("Сообщения через Iridium"),
            R.id.nav_settings_transfer_scd30 to listOf("CO2 и влажность SCD30"),
            R.id.nav_transfer_touchprint to listOf("Данные TouchPrint"),
            R.id.nav_transfer_thermal_master to listOf("Состояние Thermal Master"),
            R.id.nav_transfer_zanotti to listOf("Состояние Zanotti"),
            R.id.nav_transfer_sr3_tk to listOf("Состояние SR-3"),
        )
        // Each screen opens in turn from the same activity; each of its listed texts must appear.
        for ((item, shown) in screens) {
            open(item)
            assertShows(*shown.toTypedArray())
        }
        // No row on any screen fell back to the text for a setting type it does not know.
        assertFalse("Неизвестный тип настройки" in texts().joinToString())
        open(R.id.nav_settings_can_x)
        // The CAN-X switch shows the controller's stored on state.
        assertTrue(row(screen()!!.requireView(), "CAN-X").findViewById<SwitchCompat>(R.id.settingSwitch).isChecked)
    }

    /** Transfer screen: an edit, save → the controller keeps it, the server gets the change, and it reads back. */
    @Test
    fun saveWritesTheChangedRowToTheControllerAndTheAuditTrail() {
        val view = open(R.id.nav_settings_transfer_system)
        assertShows("Напряжение питания", "60")
        row(view, "Напряжение питания").findViewById<EditText>(R.id.transfer_by_period_value).setText("120")
        row(view, "Напряжение питания").findViewById<SwitchCompat>(R.id.transfer_by_track_switch).performClick()
        save(view)
        // The write is asynchronous, so the test polls until parameter 7001/0 holds the new
        // period.
        assertTrue(Screens.waitFor { stored("7001/0", "transfer_by_period") == "120" })
        assertEquals("1", stored("7001/0", "transfer_by_track"))
        // only the changed row is written
        assertEquals("60", stored("7002/0", "transfer_by_period"))
        assertTrue(Screens.waitFor { server.analytics.any { it["id"].asString == "7001" } })
        // single() checks the save sent exactly one change to the server.
        val change = server.analytics.single()
        assertEquals("120", change["values"].asJsonObject["transfer_by_period"].asString)
        assertEquals(OPERATOR, change["analytics_request"].asJsonObject["username"].asString)

        // Reopening reads from the controller again, so 120 here comes from the controller rather
        // than the edited field.
        val again = open(R.id.nav_settings_transfer_system)
        assertTrue(Screens.waitFor { textsOf(row(again, "Напряжение питания")).contains("120") })
    }

    /** A write the controller refuses shows the error dialog and leaves the change for the next save. */
    @Test
    fun refusedWriteShowsTheErrorDialog() {
        val view = open(R.id.nav_settings_rs232)
        assertShows("9600")
        // Removing the parameter from the controller's map makes it refuse the write.
        controller.params.remove("6062/0")
        row(view, "Скорость RS-232, бод").findViewById<EditText>(R.id.editValue).setText("19200")
        save(view)
        val message = "Ошибка при записи параметра Скорость RS-232, бод"
        assertTrue(Screens.waitFor {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == message }
        })
        // A refused write sends nothing to the server.
        assertTrue(server.analytics.isEmpty())
    }

    /** The rows that bound or limit what is typed: clamped, length-limited and spinner rows. */
    @Test
    fun rowsClampLimitAndMapTheirValues() {
        var view = open(R.id.nav_settings_powersave)
        val threshold = row(view, "Время до перехода в энергосбережение, с").findViewById<EditText>(R.id.editValue)
        // digits past an Int's range are past the maximum too
        threshold.setText("99999999999")
        save(view)
        // The value is clamped to the maximum, 65505, and stored.
        assertTrue(Screens.waitFor { stored("6082/0") == "65505" })
        threshold.setText("7")
        save(view)
        // 7 is under the minimum and is stored as 30.
        assertTrue(Screens.waitFor { stored("6082/0") == "30" })
        threshold.setText("70000")
        save(view)
        assertTrue(Screens.waitFor { stored("6082/0") == "65505" })

        view = open(R.id.nav_settings_security)
        val name = row(view, "Имя устройства").findViewById<EditText>(R.id.editValue)
        name.setText("Рефрижератор-номер-17")
        // The name is cut to 16 characters as it is typed.
        assertEquals(16, name.text.length)
        val pin = row(view, "Пароль устройства").findViewById<EditText>(R.id.editValue)
        pin.setText("123456")
        // The PIN keeps only its first four digits, so 123456 becomes 1234.
        assertEquals("1234", pin.text.toString())

        view = open(R.id.nav_settings_wireless)
        val sensor = row(view, "Беспроводной датчик LORA-2")
        sensor.findViewById<EditText>(R.id.wireless_power_value).setText("25")
        sensor.findViewById<EditText>(R.id.wireless_period_value).setText("300")
        val third = row(view, "Беспроводной датчик LORA-3")
        third.findViewById<EditText>(R.id.wireless_power_value).setText("99999999999")
        third.findViewById<EditText>(R.id.wireless_period_value).setText("99999999999")
        save(view)
        // LORA-2 maps to subindex 1; power 25 is clamped to 20 and period 300 to 255.
        assertTrue(Screens.waitFor { stored("5039/1", "wireless_power") == "20" })
        assertEquals("255", stored("5039/1", "wireless_period"))
        // The overflowing digits on LORA-3 end at the same limits, 20 and 255.
        assertTrue(Screens.waitFor { stored("5039/2", "wireless_power") == "20" })
        assertEquals("255", stored("5039/2", "wireless_period"))
        // LORA-1 was not edited and keeps its period of 60.
        assertEquals("60", stored("5039/0", "wireless_period"))

        // spinner rows keep the entry's index (the HOU CPU), a new choice survives the row's rebinding
        view = open(R.id.nav_settings_hou)
        val cpu = row(view, "Тип Carrier").findViewById<Spinner>(R.id.valueSpinner)
        // The spinner stores the entry's index, so a choice at position 2 is saved as "2".
        cpu.setSelection(2)
        Screens.waitFor(300) { false }
        val list = view.findViewById<RecyclerView>(R.id.settings_rv)
        // Rebinding list position 2 checks that the new choice outlives a rebind rather than
        // reverting to the stored one.
        list.adapter!!.notifyItemChanged(2)
        Screens.waitFor(300) { false }
        save(view)
        assertTrue(Screens.waitFor { stored("5049/0") == "2" })
    }

    @Test
    fun mainSettingsShowFoundSensorsAndSaveASensorSwitch() {
        val view = open(R.id.nav_settings_main)
        assertShows("Тип датчиков температуры", "Беспроводные LORA", "Кол-во отсеков", "2",
            "Настройки цифрового датчика LORA-1", "Настройки цифрового датчика LORA-3", "Датчик 1")
        assertFalse("Настройки цифрового датчика LORA-4" in texts())
        // LORA-2's switch maps to 3380/1; turning it off writes 0 and leaves LORA-1's 3380/0 at 1.
        row(view, "Настройки цифрового датчика LORA-2").findViewById<SwitchCompat>(R.id.item_temperature_value).performClick()
        save(view)
        assertTrue(Screens.waitFor { stored("3380/1", "sensor_temperature") == "0" })
        assertEquals("1", stored("3380/0", "sensor_temperature"))
    }

    /**
     * A row's holder bound again to another parameter, as a scrolled list reuses it, shows and
     * writes that parameter only: a main settings sensor row, the scenario pages.
     */
    @Test
    fun reboundRowsShowAndWriteOnlyTheirOwnParameter() {
        val view = open(R.id.nav_settings_main)
        assertShows("Настройки цифрового датчика LORA-2")
        val list = view.findViewById<RecyclerView>(R.id.settings_rv)
        val holder = list.getChildViewHolder(row(view, "Настройки цифрового датчика LORA-1"))
        val first = holder.bindingAdapterPosition
        val second = list.getChildViewHolder(row(view, "Настройки цифрового датчика LORA-2")).bindingAdapterPosition
        // Recycles the holder and binds it to another position, as scrolling does, without waiting
        // for layout.
        fun rebind(position: Int) = list.adapter!!.run { onViewRecycled(holder); bindViewHolder(holder, position) }
        val open = holder.itemView.findViewById<SwitchCompat>(R.id.item_open_value)
        val autopsy = holder.itemView.findViewById<SwitchCompat>(R.id.item_autopsy_value)
        open.performClick()
        autopsy.performClick()
        // Rebound to its own row after both flags were turned on, the switches come back disabled.
        rebind(first)
        // once on, these flags can no longer be turned off
        assertFalse(open.isEnabled || autopsy.isEnabled)
        rebind(second)
        // Bound to LORA-2, the holder shows that row's flags, both off and enabled, and none of
        // LORA-1's state.
        assertFalse(open.isChecked || autopsy.isChecked)
        assertTrue(open.isEnabled && autopsy.isEnabled)

        fun scenario(text: String) = VegaParameter("4001").apply {
            // Each entry is split at '=' into a key and a value; an entry without '=' would fail
            // the destructuring.
            text.split(';').forEach { entry -> entry.split('=').let { (key, value) -> values[key] = value } }
        }
        val a = scenario("scenario_sensor_1_id=1;scenario_sensor_1_event=0;scenario_sensor_1_value=-10;" +
            "scenario_use_and_condition=1;scenario_sensor_2_id=2;scenario_sensor_2_event=1;scenario_sensor_2_value=5;" +
            "scenario_digital_out_on_num=2;scenario_digital_out_on_time=15;scenario_digital_out_off_num=0;" +
            "scenario_digital_out_off_time=0;scenario_ext_digital_out_on_num=0;scenario_ext_digital_out_on_time=0;" +
            "scenario_ext_digital_out_off_num=0;scenario_ext_digital_out_off_time=0;scenario_take_photo=1;scenario_iridium_code=7")
        val b = scenario("scenario_sensor_1_id=0;scenario_sensor_1_event=0;scenario_sensor_1_value=0;" +
            "scenario_use_and_condition=0;scenario_sensor_2_id=0;scenario_sensor_2_event=0;scenario_sensor_2_value=0;" +
            "scenario_digital_out_on_num=0;scenario_digital_out_on_time=0;scenario_digital_out_off_num=0;" +
            "scenario_digital_out_off_time=0;scenario_ext_digital_out_on_num=0;scenario_ext_digital_out_on_time=0;" +
            "scenario_ext_digital_out_off_num=0;scenario_ext_digital_out_off_time=0;scenario_take_photo=0;scenario_iridium_code=0")
        // A copy of a's values to compare with after the edits.
        val before = LinkedHashMap(a.values)
        val res = settings.resources
        val ids = res.getIntArray(R.array.scenario_sensor_ids)
        val names = res.getStringArray(R.array.scenario_sensor_names)
        val events = res.getStringArray(R.array.scenario_sensor_events)
        val pages = listOf(Sensor1PageDelegate(names, events, ids), Sensor2PageDelegate(names, events, ids),
            ActionAdapterDelegate(), IridiumCodeAdapterDelegate())
        val parent = FrameLayout(settings)
        // Every page is bound to a and then to b, so these holders now belong to b.
        val pageHolders = pages.map { page -> page.create(parent).also { page.bind(it, listOf(a)) } }
        pages.zip(pageHolders).forEach { (page, pageHolder) -> page.bind(pageHolder, listOf(b)) }
        val (sensor1, sensor2, action, code) = pageHolders.map { it.itemView }
        sensor1.findViewById<EditText>(R.id.edit_value).setText("4")
        sensor2.findViewById<EditText>(R.id.edit_value).setText("6")
        action.findViewById<EditText>(R.id.DIGITAL_OUT_ON_TIME_EDIT).setText("30")
        code.findViewById<EditText>(R.id.IRIDIUM_CODE_EDIT).setText("12")
        // Typing after the rebind leaves a unchanged, and the next assertion shows the edits
        // reached b.
        assertEquals(before, a.values)
        assertEquals(listOf("4", "6", "30", "12"), listOf("scenario_sensor_1_value", "scenario_sensor_2_value",
            "scenario_digital_out_on_time", "scenario_iridium_code").map { b.values[it] })
    }

    /** A controller without a sensor probe slot, a sensor's firmware version and the compartment binding. */
    @Test
    fun mainSettingsLoadPastTheSlotsTheControllerLacks() {
        // These three entries are taken from the controller before the screen loads, so it must
        // skip each slot it cannot read.
        controller.params.remove("5039/5")
        controller.params.remove("1575/0")
        controller.params.remove("3375/0")
        open(R.id.nav_settings_main)
        assertShows("Тип датчиков температуры", "Кол-во отсеков", "Настройки цифрового датчика LORA-3")
    }

    /** The set point is read, stepped within -40..40 and applied with the carrier command. */
    @Test
    fun carrierSetpointStepsWithinItsRangeAndApplies() {
        val view = open(R.id.nav_settings_carrier_setpoint)
        val value = view.findViewById<TextView>(R.id.tv_setpoint)
        assertTrue(Screens.waitFor { value.text.toString() == "- 18" })
        // From -18, 25 steps down would reach -43, but the value stops at -40.
        repeat(25) { view.findViewById<View>(R.id.b_decrement).performClick() }
        assertEquals("- 40", value.text.toString())
        repeat(3) { view.findViewById<View>(R.id.b_increment).performClick() }
        view.findViewById<View>(R.id.b_apply).performClick()
        // Three steps up from -40 give -37, which apply writes to 2604/0.
        assertTrue(Screens.waitFor { stored("2604/0") == "-37" })
        val response = view.findViewById<TextView>(R.id.lbl_response)
        assertTrue(Screens.waitFor { response.visibility == View.VISIBLE })
        assertTrue(response.text.endsWith("состояние уставки: 1"))
    }

    @Test
    fun digitalOutputSwitchesSetTheOutputs() {
        val view = open(R.id.nav_settings_exits_management)
        val first = view.findViewById<SwitchCompat>(R.id.first_output_switch)
        val second = view.findViewById<SwitchCompat>(R.id.second_output_switch)
        // The switches are enabled only after the outputs have been read.
        assertTrue(Screens.waitFor { first.isEnabled && second.isEnabled })
        assertFalse(first.isChecked)
        first.performClick()
        assertTrue(Screens.waitFor { stored("1061/0") == "1" })
        second.performClick()
        assertTrue(Screens.waitFor { stored("1062/0") == "1" })
        second.performClick()
        assertTrue(Screens.waitFor { stored("1062/0") == "0" })
        // Switching the second output off and on leaves the first output at 1.
        assertEquals("1", stored("1061/0"))
    }

    /** Scenario list → the second scenario's pages → a condition value → apply on the last page. */
    @Test
    fun scenarioPagesSaveTheChosenScenario() {
        navView(settings)!!.menu.performIdentifierAction(R.id.nav_settings_scenario, 0)
        // The list has loaded once the entry for scenario 25 appears.
        assertTrue(Screens.waitFor { texts().contains("Сценарий 25") })
        val pager = screen()!!.requireView().findViewById<ViewPager2>(R.id.paramPager)
        val list = pager.findViewById<android.widget.LinearLayout>(R.id.list_subid)
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.img_set).visibility)
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById<View>(R.id.img_set).visibility)
        // Selecting the second entry opens its pages on the first condition page.
        list.getChildAt(1).findViewById<View>(R.id.btn_select).performClick()
        assertTrue(Screens.waitFor { texts().contains(settings.getString(R.string.scenario_title_sensor1)) })
        pager.findViewById<EditText>(R.id.edit_value).setText("-5")
        // Page 3 is the last page, the only one holding the apply button.
        pager.setCurrentItem(3, false)
        assertTrue(Screens.waitFor { pager.findViewById<View?>(R.id.btn_apply) != null })
        pager.findViewById<View>(R.id.btn_apply).performClick()
        // The second scenario is subindex 1, so its first condition value is -5.
        assertTrue(Screens.waitFor { stored("4001/1", "scenario_sensor_1_value") == "-5" })
        val toolbar = screen()!!.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbarTitle)
        // The toolbar title shows the saved message once the write succeeds.
        assertTrue(Screens.waitFor { toolbar.title == "Изменения сохранены" })
    }
}
