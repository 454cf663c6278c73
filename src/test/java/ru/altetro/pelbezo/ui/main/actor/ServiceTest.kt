package ru.altetro.pelbezo.ui.main.actor

import android.content.DialogInterface
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.entity.AuthHolder
import ru.altetro.pelbezo.ui.api.ApiAuthActivity
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.pelbezo.ui.main.alarms.ClearAlarmsFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import standin.ServerStandIn

/**
 * The service group of the drawer, logged in as the service engineer and connected to the stand-in
 * controller through the relay: the server's scenario on the actor screen, its checklist, and
 * clearing the controller's alarms.
 */
@RunWith(RobolectricTestRunner::class)
// tall enough for the whole checklist
@Config(qualifiers = "h1200dp")
class ServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayStandIn()
    /**
     * Taken before the relay starts; the tests read and set its `params` to check the app's writes
     * and to change what the app reads.
     */
    private val controller = relay.controllers[0]
    /**
     * Started while the instance is built, so `baseUrl` and `issueToken` are ready in setUp.
     */
    private val server = ServerStandIn().start()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // the device's id (Android sets it; Robolectric has none)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5c1f0a2b3d4e6f70")
        SettingsManager(app).apply {
            serverUrl = server.baseUrl
            host = "127.0.0.1"
            // `start()` returns the port the relay listens on, and the app is pointed at it.
            port = relay.start()
            // the engineer has logged in to the server (ServerTest covers the login screen)
            authHolder = AuthHolder(server.issueToken(ServerStandIn.ENGINEER)).apply { username = ServerStandIn.ENGINEER }
            roleDescription = server.users[0].role
            availableModules = server.users[0].modules
        }
        // Opened only after every setting above is written, so the app starts with this host, port
        // and session.
        main = Screens.openMain(relay)
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        relay.stop()
        server.stop()
        // Koin's global context is stopped so that the next test's app can start it again.
        stopKoin()
    }
    /** The user picks the drawer item; its screen opens in the main container. */
    private inline fun <reified T : Fragment> openFromDrawer(item: Int): T {
        // Chooses the menu item directly, as a tap in the drawer would, without opening the
        // drawer.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // A timeout fails this assertion here, instead of the cast below throwing.
        assertTrue(Screens.waitFor { screen() is T })
        return screen() as T
    }

    private fun screen() = main.supportFragmentManager.findFragmentById(R.id.main_container)

    /**
     * The actor screen tags its fields with their parameter names, such as "COMPARTMENTS";
     * `findViewWithTag` returns the first match.
     */
    private fun <T : View> tagged(tag: String): T = screen()!!.requireView().findViewWithTag<T>(tag)

    /**
     * Looks at every text of the activity, not only those of the current screen.
     */
    private fun shows(text: String) = Screens.waitFor { Screens.texts(main).contains(text) }

    private fun click(id: Int) = screen()!!.requireView().findViewById<View>(id).performClick()

    private fun input(tag: String) = tagged<TextInputLayout>(tag)

    /** Walks the scenario: the values given, next (the built-in MAC detection), next, save. */
    private fun completeScenario() {
        // Keeps the default values; each step's title shows that the step was reached before next
        // is pressed.
        assertTrue(shows("Настройка отсеков"))
        click(R.id.nextButton)
        assertTrue(shows("MAC-1"))
        click(R.id.nextButton)
        assertTrue(shows("Завершение монтажа"))
        tagged<View>("SAVE").performClick()
        // The success view appears only once the save has finished.
        assertTrue(Screens.waitFor { screen()!!.requireView().findViewById<View>(R.id.success_container).isShown })
    }

    @Test
    fun actorRunsTheServersScenarioAndWritesItsParameterToTheController() {
        openFromDrawer<ActorFragment>(R.id.nav_service_actor)
        assertTrue(shows("Настройка отсеков"))
        assertTrue(shows("Охлаждение и обогрев"))
        // A count outside the step's range is refused with the app's message and blocks next.
        input("COMPARTMENTS").editText!!.setText("5")
        // 5 is outside the step's range; the range error is shown and next is blocked.
        assertEquals(main.getString(R.string.actor_error_range), input("COMPARTMENTS").error)
        assertFalse(screen()!!.requireView().findViewById<View>(R.id.nextButton).isEnabled)
        input("COMPARTMENTS").editText!!.setText("")
        // An empty field gets its own error, distinct from the range error.
        assertEquals(main.getString(R.string.actor_error_empty), input("COMPARTMENTS").error)
        input("COMPARTMENTS").editText!!.setText("3")
        assertNull(input("COMPARTMENTS").error)
        tagged<CheckBox>("DOOR_SENSOR").performClick()
        click(R.id.nextButton)

        // The built-in MAC detection lists the sensors the controller has found.
        assertTrue(shows("MAC-1"))
        val macs = tagged<Spinner>("LIST_PARAMS_1").adapter
        assertEquals(listOf("A1:B2:C3:D4:01", "A1:B2:C3:D4:02"), (0 until macs.count).map { macs.getItem(it) })
        click(R.id.prevButton)
        assertTrue(shows("Настройка отсеков"))
        assertEquals("3", input("COMPARTMENTS").editText!!.text.toString())
        click(R.id.nextButton)
        assertTrue(shows("MAC-1"))
        click(R.id.nextButton)

        // The date is typed in the mask's form; the mask is filled only with the whole date.
        assertTrue(shows("Завершение монтажа"))
        val date = input("INSTALL_DATE").editText!!
        date.setText("1712")
        // The mask adds the dots as digits arrive: "1712" becomes "17.12.". This part-date is
        // still refused.
        assertEquals("17.12.", date.text.toString())
        assertEquals(main.getString(R.string.actor_error_range), input("INSTALL_DATE").error)
        date.setText("17122026")
        assertEquals("17.12.2026", date.text.toString())
        assertNull(input("INSTALL_DATE").error)
        tagged<View>("SAVE").performClick()

        assertTrue(Screens.waitFor { screen()!!.requireView().findViewById<View>(R.id.success_container).isShown })
        assertTrue(shows(main.getString(R.string.actor_success)))
        // The compartment count the user typed is written to the controller under "3374/0".
        assertEquals("3", controller.params["3374/0"])
        // The server keeps each step's fields by key; the fields read here and at 152 show that
        // 22499 holds the first step and 22491 the last.
        val first = server.scenario.results[22499]!!.map { it.asJsonObject }
        assertEquals("3", first.first { it["name"].asString == "COMPARTMENTS" }["value"].asString)
        assertTrue(first.first { it["name"].asString == "DOOR_SENSOR" }["checked"].asBoolean)
        val last = server.scenario.results[22491]!!.map { it.asJsonObject }
        assertEquals("17.12.2026", last.first { it["name"].asString == "INSTALL_DATE" }["value"].asString)
        // Saving reports the scenario once, and this report carries no actor data.
        assertEquals(1, server.scenario.reports.size)
        assertTrue(server.scenario.reports[0]["actor"].isJsonNull)
        // the change is in the audit trail
        assertTrue(Screens.waitFor { server.analytics.any { it["id"].asString == "3374" } })
    }

    /** The set point takes a signed decimal from the number keyboard, and being optional it may stay empty. */
    @Test
    fun actorDecimalInputTakesADecimalAndMayStayEmptyWhenOptional() {
        openFromDrawer<ActorFragment>(R.id.nav_service_actor)
        assertTrue(shows("Настройка отсеков"))
        val setpoint = input("SETPOINT")
        // Number keyboard with decimal and sign flags, so "-2.5" can be typed.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
            setpoint.editText!!.inputType)
        // left empty: no error, next stays open
        assertNull(setpoint.error)
        // The field is optional, so leaving it empty neither shows an error nor blocks next.
        assertTrue(screen()!!.requireView().findViewById<View>(R.id.nextButton).isEnabled)
        setpoint.editText!!.setText("40.5")
        assertEquals(main.getString(R.string.actor_error_range), setpoint.error)
        assertFalse(screen()!!.requireView().findViewById<View>(R.id.nextButton).isEnabled)
        setpoint.editText!!.setText("-2.5")
        assertNull(setpoint.error)
        setpoint.editText!!.setText("")
        assertNull(setpoint.error)
        assertTrue(screen()!!.requireView().findViewById<View>(R.id.nextButton).isEnabled)
        click(R.id.nextButton)
        assertTrue(shows("MAC-1"))
    }

    @Test
    fun actorChecksTestEachConditionOnTheControllersValuesAndReportTheFinish() {
        openFromDrawer<ActorFragment>(R.id.nav_service_actor)
        completeScenario()
        // From the success view, refresh leads to the checks of the finished scenario.
        click(R.id.refreshButton)
        assertTrue(Screens.waitFor { screen() is ActorChecksFragment })
        val list = screen()!!.requireView().findViewById<RecyclerView>(R.id.actorsList)
        assertTrue(Screens.waitFor { list.adapter!!.itemCount == 5 })
        // Returns null for a row that is not laid out; the tall screen set in `@Config` keeps
        // every row laid out.
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        fun marked(position: Int, mark: Int) = Screens.waitFor { row(position).findViewById<View>(mark).visibility == View.VISIBLE }

        row(0).findViewById<View>(R.id.button).performClick()
        assertTrue(Screens.waitFor { row(0).findViewById<View>(R.id.lbl_value).isShown })
        // Checking a condition shows the controller's current value, "2" here.
        assertTrue(Screens.texts(main).contains(main.getString(R.string.actor_check_current, "2")))
        assertTrue(marked(0, R.id.img_success))
        row(1).findViewById<View>(R.id.button).performClick()
        assertTrue(marked(1, R.id.img_success))
        // Sensor 4 is not there: its check fails until the controller finds it.
        row(2).findViewById<View>(R.id.button).performClick()
        assertTrue(marked(2, R.id.img_fail))
        row(2).findViewById<View>(R.id.info).performClick()
        assertTrue(Screens.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().dismiss()
        // The controller now reports sensor 4's MAC, so the same check passes on retry.
        controller.param("5039", mapOf("wireless_mac" to "A1:B2:C3:D4:04"), 3)
        row(2).findViewById<View>(R.id.button).performClick()
        assertTrue(marked(2, R.id.img_success))
        // No finish is reported while any check has failed or not yet run.
        assertTrue(server.scenario.finishes.isEmpty())

        // The last one is a command: the controller clears its alarms; every check has passed.
        row(3).findViewById<View>(R.id.button).performClick()
        assertTrue(Screens.waitFor { screen()!!.requireView().findViewById<View>(R.id.success_container).isShown })
        // The command sets `sensor_chain` to "0" in the controller's "1522/0" map.
        assertEquals("0", (controller.params["1522/0"] as Map<*, *>)["sensor_chain"])
        assertEquals(1, server.scenario.finishes.size)
        // Joins the conditions of every actor entry, so the total counts conditions and not
        // entries.
        val reported = server.scenario.finishes[0]["actor"].asJsonArray.flatMap { it.asJsonObject["conditions"].asJsonArray }
        assertEquals(5, reported.size)
        assertTrue(reported.all { it.asJsonObject["isSuccess"].asBoolean })
    }

    @Test
    fun clearAlarmsClearsTheControllersAlarmsAndAsksForTheLoginWithoutOne() {
        val screen = openFromDrawer<ClearAlarmsFragment>(R.id.nav_service_clear_alarms)
        screen.requireView().findViewById<View>(R.id.b_clear).performClick()
        val toolbar = screen.requireView().findViewById<Toolbar>(R.id.toolbar)
        // The toolbar title is the only sign of success that this screen shows.
        assertTrue(Screens.waitFor { toolbar.title == "Команда успешно выполнена" })
        assertEquals("0", (controller.params["1522/0"] as Map<*, *>)["sensor_chain"])
        // The clear is also recorded in the server's analytics, which arrive asynchronously and
        // are therefore awaited.
        assertTrue(Screens.waitFor { server.analytics.any { it["analytics_request"].asJsonObject["action"].asString == "clear_alarms" } })

        // The session is gone: the screen asks for the login, whose OK opens the login screen.
        GlobalContext.get().get<SettingsManager>().authHolder = null
        // With no `authHolder`, the press opens a dialog instead of sending the command.
        screen.requireView().findViewById<View>(R.id.b_clear).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.for_clear_alarm_login), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The dialog's negative button is the one that leads to the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Expects `ApiAuthActivity` to be the next activity started from main.
        Screens.next(main, ApiAuthActivity::class.java)
        // The dialog is dismissed by that button, not left behind the login screen.
        assertFalse(dialog.isShowing)
    }
}
