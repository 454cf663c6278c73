package ru.altetro.pelbezo.ui.main

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.altetro.pelbezo.App
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.entity.AuthHolder
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import java.net.ServerSocket

/**
 * The main screen from the app's start: the device list connects to the controller stand-in
 * through the TCP relay, the router opens MainActivity, and the drawer, back, connection loss and
 * the settings activities run as the user meets them.
 */
@RunWith(RobolectricTestRunner::class)
// the connection-lost case last: the reads of a logged-out link outlive their test
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayStandIn()

    @Before
    fun setUp() {
        val settings = SettingsManager(app)
        // No login server answers (the token check fails fast); the relay stand-in does.
        settings.serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        settings.host = "127.0.0.1"
        settings.port = relay.start()
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        relay.stop()
        stopKoin()
    }

    private inline fun <reified T> koin(): T = GlobalContext.get().get()
    private fun navView(activity: Activity) = activity.findViewById<NavigationView>(R.id.nav_view)

    private fun drawer(activity: Activity) = activity.findViewById<DrawerLayout>(R.id.drawerLayout)

    /** The dialog on screen with this message, if any. */
    private fun dialogSaying(message: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == message }

    /** The user slides the drawer (Robolectric runs no slide animation, so the drawer jumps). */
    private fun slideDrawer(activity: Activity, open: Boolean) {
        if (open) drawer(activity).openDrawer(GravityCompat.START, false)
        else drawer(activity).closeDrawer(GravityCompat.START, false)
        Screens.waitFor(100) { false }
    }

    @Test
    fun mainScreenSyncsUnitsThenShowsDrawerWithUserAndGrantedServiceItems() {
        val main = Screens.openMain(relay) {
            // The user logs in to the server from the device list; the role grants settings and
            // manual diagnostics only.
            koin<SettingsManager>().apply {
                authHolder = AuthHolder("token").apply { username = "ivanov" }
                roleDescription = "Инженер"
                availableModules = listOf("settings", "manual_diagnostics")
            }
        }
        // The menu is set up only once the unit sync has read all four parameters.
        assertTrue(Screens.waitFor { navView(main) != null })
        val menu = navView(main).menu
        val header = navView(main).getHeaderView(0)
        assertEquals("ivanov", header.findViewById<TextView>(R.id.user_title).text.toString())
        assertEquals("Инженер", header.findViewById<TextView>(R.id.user_subtitle).text.toString())
        assertEquals(main.getString(R.string.nav_control), menu.findItem(R.id.nav_control).title)
        assertTrue(menu.findItem(R.id.nav_group_service).isVisible)
        assertTrue(menu.findItem(R.id.nav_settings).isVisible)
        assertTrue(menu.findItem(R.id.nav_manual_diagnostics).isVisible)
        assertFalse(menu.findItem(R.id.nav_service_clear_alarms).isVisible)
        assertFalse(menu.findItem(R.id.nav_service_actor).isVisible)
        assertFalse(menu.findItem(R.id.nav_auth_login).isVisible)
        assertTrue(menu.findItem(R.id.nav_auth_logout).isVisible)
    }

    @Test
    fun backClosesDrawerThenAsksToDisconnectAndYesReturnsToDeviceList() {
        val main = Screens.openMain(relay)
        assertTrue(Screens.waitFor { navView(main) != null })
        // Logged out: no user in the header, no service group, the login item.
        assertEquals(View.GONE, navView(main).getHeaderView(0).findViewById<View>(R.id.container_user).visibility)
        assertFalse(navView(main).menu.findItem(R.id.nav_group_service).isVisible)
        assertTrue(navView(main).menu.findItem(R.id.nav_auth_login).isVisible)

        // An open drawer takes back first.
        slideDrawer(main, open = true)
        main.onBackPressed()
        Screens.waitFor(200) { false }
        assertNull(dialogSaying(main.getString(R.string.disconnect)))
        assertFalse(main.isFinishing)

        slideDrawer(main, open = false)
        main.onBackPressed()
        val dialog = dialogSaying(main.getString(R.string.disconnect))!!
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val auth = Screens.next(main, AuthActivity::class.java)
        assertNull(App.instance.session)
        assertTrue(main.isFinishing)
        assertTrue(Screens.waitFor { auth.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
    }

    /** Without auto-login (the driver screen turns it on as it opens) a lost link shows the dialog, whose OK logs out. */
    @Test
    fun whenConnectionIsLostWithoutAutoLoginTheDialogsOkLogsOut() {
        val main = Screens.openMain(relay)
        koin<SettingsManager>().isAutoLogin = false
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
        assertTrue(Screens.waitFor { dialogSaying(main.getString(R.string.connection_lost)) != null })
        val dialog = dialogSaying(main.getString(R.string.connection_lost))!!
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        val login = Screens.next(main, AuthActivity::class.java) as FragmentActivity
        assertNull(App.instance.session)
        assertTrue(Screens.waitFor { login.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
    }

    /** A controller without the IBox link parameter answers the unit sync's first read "unsupported". */
    @Test
    fun mainScreenOpensWhenTheUnitSyncFails() {
        relay.controllers[0].params.remove("5043/0")
        val main = Screens.openMain(relay)
        assertNotNull(navView(main).menu.findItem(R.id.nav_control))
    }

    /**
     * With auto-login, each lost-link report in the settings activity reconnects quietly; two reports
     * open the main screen once, and its reads open nothing more.
     */
    @Test
    fun settingsReconnectOpensOneMainScreenWhenTheLinkIsReportedLostTwice() {
        val main = Screens.openMain(relay)
        navView(main).menu.performIdentifierAction(R.id.nav_settings, 0)
        val settings = Screens.next(main, SettingsActivity::class.java)
        assertTrue(Screens.waitFor { navView(settings) != null })
        koin<SettingsManager>().isAutoLogin = true
        repeat(2) { LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")) }
        val again = Screens.next(settings, MainActivity::class.java)
        assertTrue(Screens.waitFor { navView(again) != null })
        val started = ArrayList<String?>()
        Screens.waitFor(5_000) { generateSequence { shadowOf(again).nextStartedActivity }.forEach { started += it.component?.className }; false }
        assertFalse(MainActivity::class.java.name in started)
    }

    @Test
    fun drawerOpensSettingsAndManualDiagnosticsWithTheirDrawersAndBackLeavesThem() {
        val main = Screens.openMain(relay)
        assertTrue(Screens.waitFor { navView(main) != null })

        navView(main).menu.performIdentifierAction(R.id.nav_settings, 0)
        val settings = Screens.next(main, SettingsActivity::class.java)
        assertTrue(Screens.waitFor { navView(settings) != null })
        // The settings drawer opens with the activity.
        assertTrue(drawer(settings).isDrawerOpen(GravityCompat.START))
        assertNotNull(navView(settings).menu.findItem(R.id.nav_settings_main))
        settings.onBackPressed()
        Screens.waitFor(200) { false }
        assertFalse(settings.isFinishing)
        slideDrawer(settings, open = false)
        // Back with no settings screen open reconnects and leaves for the main screen.
        settings.onBackPressed()
        Screens.waitFor(500) { false }
        assertTrue(settings.isFinishing)

        Screens.back(settings, main)
        navView(main).menu.performIdentifierAction(R.id.nav_manual_diagnostics, 0)
        val diagnostics = Screens.next(main, ManualDiagnosticsActivity::class.java)
        assertTrue(Screens.waitFor { navView(diagnostics) != null })
        assertNotNull(navView(diagnostics).menu.findItem(R.id.nav_wireless))
    }
}
