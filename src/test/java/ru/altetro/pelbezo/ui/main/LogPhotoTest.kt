package ru.altetro.pelbezo.ui.main

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.altetro.pelbezo.Screens
import ru.altetro.thermofleet.R
import settings.SettingsManager
import standin.RelayStandIn
import java.io.File
import java.net.ServerSocket

/**
 * The device log and the camera photo from the app's start: connected to the relay's first
 * controller, the drawer opens each screen, which works against the stand-in controller.
 */
@RunWith(RobolectricTestRunner::class)
class LogPhotoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val relay = RelayStandIn()
    private val controller = relay.controllers[0]
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // the user allows the location the device list asks for and the storage the log is saved
        // to; no login server answers
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a phone starts the app in a new process; here assent's singleton would still hold the
        // requests that earlier test classes' activities left unanswered, and queue the log's behind them
        Class.forName("com.afollestad.assent.internal.Assent").getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val settings = SettingsManager(app)
        settings.serverUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        settings.host = "127.0.0.1"
        settings.port = relay.start()
        main = Screens.openMain(relay)
    }

    @After
    fun tearDown() {
        Screens.closeAll()
        relay.stop()
        stopKoin()
    }

    /** The drawer item opens its screen. */
    private fun open(item: Int, title: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        assertTrue(Screens.waitFor(WAIT) { title() == main.getString(title) })
    }

    private fun title() = main.findViewById<Toolbar>(R.id.toolbar)?.title?.toString()

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /** Opens the log's FAB menu and chooses the item. */
    private fun choose(item: Int) {
        main.findViewById<android.view.View>(R.id.anchor).performClick()
        Screens.click(main, main.getString(item))
    }

    @Test
    fun logDownloadsWithProgressInOrderThenIsSavedAndShared() {
        val lines = (1..300).map { "2024-01-01 event $it" }
        controller.log = lines.joinToString("\n") + "\n"
        // in the controller's order, newest at the end
        val inOrder = lines.joinToString("") { "$it\n" }
        open(R.id.nav_log, R.string.nav_log)

        choose(R.string.log_download)
        assertTrue(Screens.waitFor(WAIT) { text(R.id.txt_log) == inOrder && !main.findViewById<TextView>(R.id.progressText).isShown })
        // the last progress the loader showed
        assertEquals("100%", text(R.id.progressText))

        choose(R.string.log_save)
        assertTrue(Screens.waitFor { title()!!.startsWith("Лог сохранен в файл log_") })
        val name = title()!!.substringAfter("файл ")
        assertTrue(name, Regex("log_\\d+_${controller.imei}\\.txt").matches(name))
        assertEquals(inOrder, File(Environment.getExternalStorageDirectory(), "THERMOFLEET/$name").readText())

        choose(R.string.log_share)
        var chooser: Intent? = null
        assertTrue(Screens.waitFor { chooser = shadowOf(main).nextStartedActivity; chooser != null })
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: chooser!!
        val uri = share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.altetro.thermofleet.provider", uri.authority)
        assertEquals(inOrder, main.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }

    @Test
    fun logDownloadStopsOnCancel() {
        controller.log = (1..5000).joinToString("") { "2024-01-01 event $it\n" }
        open(R.id.nav_log, R.string.nav_log)
        // cancelled right after it starts, long before the log's 215 chunks have come
        choose(R.string.log_download)
        choose(R.string.log_cancel)
        assertTrue(Screens.waitFor(WAIT) { !main.findViewById<android.view.View>(R.id.progressFrame).isShown })
        val shown = text(R.id.txt_log).lines().size
        Screens.waitFor(1_000) { false }
        assertEquals(shown, text(R.id.txt_log).lines().size)
        assertTrue("$shown lines", shown < 5000)
        // the controls are back: the log can be downloaded again
        main.findViewById<android.view.View>(R.id.anchor).performClick()
        assertTrue(Screens.texts(main).contains(main.getString(R.string.log_download)))
    }

    @Test
    fun photoIsTakenDownloadedWithProgressAndShown() {
        open(R.id.nav_photo, R.string.nav_photo)
        main.findViewById<android.view.View>(R.id.fab).performClick()
        assertTrue(Screens.waitFor(WAIT) { title() == "64x48" })
        val bitmap = (main.findViewById<ImageView>(R.id.photo_view).drawable as BitmapDrawable).bitmap
        assertEquals(64 to 48, bitmap.width to bitmap.height)
        assertEquals("100%", text(R.id.progress_text))
        assertTrue(main.findViewById<android.view.View>(R.id.fab).isEnabled)
    }

    private companion object {
        // the link shares two cores with the build
        const val WAIT = 30_000L
    }
}
