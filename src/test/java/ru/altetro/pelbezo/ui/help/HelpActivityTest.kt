/*
 * Launches the app, waits for the device list fragment and opens help from the toolbar menu, then
 * checks that HelpActivity shows its help title and help text and finishes on back. The server URL
 * points at a port with no listener, so no login server answers.
 */
package ru.altetro.pelbezo.ui.help

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.thermofleet.R
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HelpActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** Device list → toolbar "help" → HelpActivity with the help text; back leaves it. */
    @Test
    fun helpOpensFromDeviceListAndBackExits() {
        val port = ServerSocket(0).use { it.localPort }
        // Written straight into the app's "settings" preferences with commit, which writes
        // synchronously, so the launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("server_url", "http://127.0.0.1:$port/").commit()
        val auth = Screens.launch() as FragmentActivity
        assertTrue(Screens.waitFor { auth.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
        auth.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_help, 0)
        // Screens.next resolves the HelpActivity that the menu action started.
        val help = Screens.next(auth, HelpActivity::class.java)
        assertTrue(Screens.waitFor { help.supportFragmentManager.findFragmentById(R.id.container) is HelpFragment })
        assertEquals(help.getString(R.string.help_title), help.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(help.findViewById<TextView>(R.id.helpText).text.contains("Список устройств"))

        help.onBackPressed()
        // Lets 200 ms pass so the back handling runs before the check.
        Screens.waitFor(200) { false }
        assertTrue(help.isFinishing)
    }
}
