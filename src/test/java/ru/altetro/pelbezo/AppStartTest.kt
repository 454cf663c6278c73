package ru.altetro.pelbezo

import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.thermofleet.R
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    /** App → AuthActivity (token check with no server) → the device list in its container. */
    @Test
    fun launcherOpensDeviceList() {
        // No server answers: the settings point at a loopback port that nothing listens on.
        val port = ServerSocket(0).use { it.localPort }
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
            .putString("server_url", "http://127.0.0.1:$port/").commit()
        val activity = Screens.launch() as FragmentActivity
        assertTrue(activity is AuthActivity)
        assertTrue(Screens.waitFor {
            activity.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment
        })
        assertTrue(Screens.texts(activity).first().startsWith("toolbar: " + activity.getString(R.string.device_list)))
    }
}
