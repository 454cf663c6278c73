/*
 * Drives the app under Robolectric against ServerStandIn, which each test instance starts at
 * construction and tearDown stops after closing activities and Koin. Screens are reached through
 * Screens.launch and Screens.next, and services through the Koin context the app starts. The tests
 * cover the login screen opened from the device list, and the token check at start dropping a
 * stored session. They also cover the drawer details a ConfigView receives after login and logout,
 * and audit records kept while logged out and then uploaded by WorkManager.
 */
package ru.altetro.pelbezo

import analytics.data.AnalyticsDao
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.work.WorkManager
import app.device.ChangeSettingsInteractor
import app.pelbezo.repo.AuthRepository
import app.view.ConfigView
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.shadows.ShadowDialog
import ru.altetro.pelbezo.entity.AuthHolder
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import ru.altetro.pelbezo.ui.api.ApiAuthActivity
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.ServerStandIn
import standin.ServerStandIn.Companion.ENGINEER
import standin.ServerStandIn.Companion.OPERATOR
import vega.parameter.VegaParameter

/** Server login, the token check at start, role grants and the audit trail, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val settings = SettingsManager(app)
    /**
     * The server starts during field initialisation, so its baseUrl exists by the time setUp runs.
     */
    private val server = ServerStandIn().start()

    @Before
    fun setUp() {
        // The URL is written before any launch, so the app each test starts talks to this server.
        settings.serverUrl = server.baseUrl
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        stopKoin()
        // The server stops last, after the activities and Koin are gone.
        server.stop()
    }

    private fun launchDeviceList(): FragmentActivity {
        val activity = Screens.launch() as FragmentActivity
        // waitFor pumps the main looper, where the device list fragment is placed after the
        // start's background work posts back.
        assertTrue(Screens.waitFor {
            activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment
        })
        return activity
    }

    private fun loginItem(activity: FragmentActivity) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_login)

    /** Device list → toolbar "login" → login screen: the remembered login, a wrong password, the right one. */
    @Test
    fun loginScreenFromTheDeviceList() {
        // Saved before launch so the login screen opens with this login filled in, as checked
        // below.
        settings.saveLogin(ENGINEER)
        val deviceList = launchDeviceList()
        // performIdentifierAction acts as a tap on the menu item; Screens.next then waits for the
        // activity it starts.
        deviceList.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_login, 0)
        val screen = Screens.next(deviceList, ApiAuthActivity::class.java)
        val login = screen.findViewById<EditText>(R.id.login_input)
        val password = screen.findViewById<EditText>(R.id.password_input)
        val button = screen.findViewById<View>(R.id.login_button)
        val progress = screen.findViewById<View>(R.id.progress_bar_layout)
        assertEquals(ENGINEER, login.text.toString())

        login.setText(OPERATOR)
        password.setText("wrong")
        // Idling lets the text changes be handled before the click.
        shadowOf(Looper.getMainLooper()).idle()
        button.performClick()
        // the overlay comes first (the answer is handled after it)
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(progress.isShown)
        assertTrue(Screens.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.unauthorized_error), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertFalse(progress.isShown)
        // A refused login stores no session.
        assertNull(settings.authHolder)

        // The error dialog is dismissed before the retry with the right password.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        password.setText("operator-pass")
        button.performClick()
        assertTrue(Screens.waitFor { screen.isFinishing })
        // A successful login finishes the screen and stores the username both in the session and
        // as the remembered login.
        assertEquals(OPERATOR, settings.authHolder?.username)
        assertEquals(OPERATOR, settings.loadLogin())

        // back on the device list, which now offers the relay instead of the login
        Screens.back(screen, deviceList)
        assertFalse(loginItem(deviceList).isVisible)
    }

    /** A stored session that the server has ended is dropped by the check at start. */
    @Test
    fun tokenCheckDropsAnEndedSession() {
        // The check runs in the background after launch, so the test waits for the session to
        // clear instead of asserting at once.
        settings.authHolder = AuthHolder("ended").apply { username = ENGINEER }
        val deviceList = launchDeviceList()
        assertTrue(Screens.waitFor { settings.authHolder == null })
        assertTrue(loginItem(deviceList).isVisible)
    }

    /** After login the drawer gets the user, the role and the granted service items; logout clears them. */
    @Test
    fun roleGrantsAndLogout() {
        // Launching starts the app and its Koin context, which the lookups below need.
        launchDeviceList()
        val koin = GlobalContext.get()
        koin.get<AuthRepository>().login(OPERATOR, "operator-pass").blockingAwait()
        val token = settings.authHolder!!.token
        // Each call is recorded as a string, so the assertions check both which calls came and in
        // what order.
        val drawer = object : ConfigView {
            val calls = ArrayList<String>()
            override fun onReady() { calls += "ready" }
            override fun showDetails(userLogin: String?, userRole: String?, clearAlarmsAllowed: Boolean, settingsAllowed: Boolean,
                                     actorAllowed: Boolean, manualDiagnosticsAllowed: Boolean) {
                calls += "$userLogin / $userRole: reseterr $clearAlarmsAllowed, settings $settingsAllowed, service $actorAllowed, manual_diagnostics $manualDiagnosticsAllowed"
            }
            override fun showEmpty() { calls += "empty" }
        }
        val presenter = ApiAuthPresenter(koin.get(), koin.get(), koin.get())
        presenter.attachView(drawer)
        // Attaching yields exactly one showDetails call; for the operator only settings are
        // granted.
        assertEquals(listOf("operator / Оператор: reseterr false, settings true, service false, manual_diagnostics false"), drawer.calls)

        presenter.logout()
        assertTrue(Screens.waitFor { settings.authHolder == null && settings.roleDescription == null && settings.availableModules == null })
        // drop(1) skips the details from attach; logout must then produce showEmpty followed by
        // onReady.
        assertEquals(listOf("empty", "ready"), drawer.calls.drop(1))
    }

    /** Changes the server refuses are kept in the analytics database; after login the worker uploads them. */
    @Test
    fun auditTrailUploadedByTheWorker() {
        launchDeviceList()
        // the upload the start asks for has ended (with nothing to send) before the changes are made
        val uploads = WorkManager.getInstance(app)
        // all is also true for an empty list, so this passes whether or not an upload was
        // enqueued, and none is still running when changes are counted.
        assertTrue(Screens.waitFor { uploads.getWorkInfosForUniqueWork("upload_analytics").get().all { it.state.isFinished } })
        val koin = GlobalContext.get()
        val changes = koin.get<ChangeSettingsInteractor>()
        // Subscribed on io so the database read does not run on the test's main thread.
        val pending = { koin.get<AnalyticsDao>().observeAnalytics().subscribeOn(Schedulers.io()).blockingGet() }
        // The subId "1" is checked on the uploaded record below.
        val setpoint = VegaParameter("2604", "4", "Float_100", "Заданная температура отсек №1", "1")
        setpoint.value = "-20.5"
        // The empty error handlers keep a refused send from becoming an unhandled Rx error.
        changes.sendChangeSettings(setpoint).subscribe({ }, { })
        changes.sendClearAlarms().subscribe({ }, { })
        // Both the setting change and the alarm clear are kept locally, and nothing has reached
        // the server.
        assertTrue(Screens.waitFor { pending().size == 2 })
        assertTrue(server.analytics.isEmpty())

        koin.get<AuthRepository>().login(ENGINEER, "engineer-pass").blockingAwait()
        // flushCache after login asks for the upload; the wait covers the worker running in the
        // background.
        changes.flushCache()
        assertTrue(Screens.waitFor(30_000) { server.analytics.size == 2 })
        assertTrue(Screens.waitFor { pending().isEmpty() })
        // The record is picked by id because the order of the two uploads is not fixed.
        val change = server.analytics.first { it["id"].asString == "2604" }
        assertEquals("1", change["subId"].asString)
        assertEquals("-20.5", change["values"].asJsonObject["default"].asString)
        assertEquals(setOf("change_settings", "clear_alarms"),
            server.analytics.map { it["analytics_request"].asJsonObject["action"].asString }.toSet())

        // once logged in, a change goes straight to the server
        changes.sendChangeSettings(setpoint).subscribe({ }, { })
        // The third record arrives without flushCache, and index 2 holds it because the two queued
        // records came first.
        assertTrue(Screens.waitFor { server.analytics.size == 3 })
        assertEquals(ENGINEER, server.analytics[2]["analytics_request"].asJsonObject["username"].asString)
        assertTrue(pending().isEmpty())
    }
}
