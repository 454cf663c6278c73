package ru.altetro.pelbezo.ui.help

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.altetro.pelbezo.Screens
import ru.altetro.pelbezo.ui.auth.AuthActivity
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
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("server_url", "http://127.0.0.1:$port/").commit()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(AuthActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val auth = launcher.get()
        assertTrue(Screens.waitFor { auth.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
        auth.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_help, 0)
        Screens.waitFor(500) { false }

        val intent = shadowOf(auth).nextStartedActivity
        // The device list leaves the front, and with it its navigator.
        launcher.pause().stop()
        val help = Robolectric.buildActivity(HelpActivity::class.java, intent).setup().get()
        assertTrue(Screens.waitFor { help.supportFragmentManager.findFragmentById(R.id.container) is HelpFragment })
        assertEquals(help.getString(R.string.help_title), help.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(help.findViewById<TextView>(R.id.helpText).text.contains("Список устройств"))

        help.onBackPressed()
        Screens.waitFor(200) { false }
        assertTrue(help.isFinishing)
    }
}
