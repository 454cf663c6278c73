package ru.altetro.pelbezo

import android.Manifest
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import settings.SettingsManager
import standin.ServerStandIn
import java.io.File

/**
 * The start command (see README): launches the app from its manifest's launcher in Robolectric,
 * lets it run, prints what the screen shows and saves target/start.png. Not a test: Surefire's
 * default includes skip it, so it runs only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /** The login / analytics server stand-in on loopback. */
    private val server = ServerStandIn().start()

    @After
    fun tearDown() {
        stopKoin()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun start() {
        // The user allows what the app asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The server setting points at the stand-in.
        SettingsManager(RuntimeEnvironment.getApplication()).serverUrl = server.baseUrl
        val activity = Screens.launch()
        Screens.waitFor(timeoutMillis = 3_000) { false }
        println("=== ${activity.javaClass.simpleName}")
        Screens.texts(activity).forEach { println(it) }
        val shot = File("target/start.png")
        Screens.screenshot(activity, shot)
        println("=== screenshot: ${shot.absolutePath}")
    }
}
