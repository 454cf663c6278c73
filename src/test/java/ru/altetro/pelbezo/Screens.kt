package ru.altetro.pelbezo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import androidx.fragment.app.FragmentActivity
import app.device.DeviceListInteractor
import app.device.data.Device
import app.navigation.MainIntent
import app.navigation.Router
import io.reactivex.Completable
import org.koin.core.context.GlobalContext
import ru.altetro.pelbezo.ui.device_list.DeviceListFragment
import ru.altetro.pelbezo.ui.main.MainActivity
import ru.altetro.thermofleet.R
import standin.RelayStandIn
import java.util.concurrent.TimeUnit

/** Starts the app as Android does and reads what its screen shows (used by StartApp and the tests). */
object Screens {

    private val controllers = HashMap<Activity, ActivityController<Activity>>()

    /** Builds the manifest's launcher activity and lets it come to the front. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        startWorkManager(app)
        controllers.clear()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /**
     * What Android does when [from] starts an activity of [type] (other intents it starts pass by):
     * [from] stops, the started one comes to the front.
     */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        var intent: Intent? = null
        check(waitFor { intent = shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }; intent != null })
        return type.cast(start(from, intent!!))!!
    }

    /** [from] stops and the activity that [intent] names comes to the front. */
    fun start(from: Activity, intent: Intent): Activity {
        controllers.getValue(from).pause().stop()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    /** What Android does when [finished] has finished: it goes, and [to] comes to the front again. */
    fun back(finished: Activity, to: Activity) {
        controllers.remove(finished)!!.pause().stop().destroy()
        controllers.getValue(to).restart().resume()
    }

    /**
     * What Android does when the app's task goes: the activities still there are destroyed, so
     * what they registered (receivers on the process-wide LocalBroadcastManager) does not reach the
     * next test's app. Call it in @After, before stopKoin().
     */
    fun closeAll() {
        controllers.values.forEach { it.close() }
        controllers.clear()
    }

    /**
     * The device list's connect through the relay (the list's click is DeviceListTest's): the relay's
     * list, its first controller with the code's default password, then the main screen with its
     * drawer. [atDeviceList] runs while the list shows.
     */
    fun openMain(relay: RelayStandIn, atDeviceList: () -> Unit = {}): MainActivity {
        val auth = launch() as FragmentActivity
        check(waitFor { auth.supportFragmentManager.findFragmentById(R.id.container) is DeviceListFragment })
        atDeviceList()
        val interactor = GlobalContext.get().get<DeviceListInteractor>()
        var devices: List<Device>? = null
        // A list the relay sent before the subscription (a loaded machine) is asked for again.
        check((1..3).any {
            interactor.selectTcp()
            relay.answeredPing.tryAcquire(30, TimeUnit.SECONDS)
            interactor.observeDevices().subscribe { devices = it }
            waitFor(10_000) { devices != null }
        })
        return openMain(auth, interactor.authorizeDevice(devices!!.first(), "1985"))
    }

    /**
     * Once [connect] has connected, the device list [auth] opens the main screen with its drawer and
     * first screen, as the user sees them before picking another (a screen that starts after the
     * pick would read on, and leaving the activity then cuts its read off with the link marked busy).
     */
    fun openMain(auth: FragmentActivity, connect: Completable): MainActivity {
        var connected = false
        connect.subscribe { connected = true }
        check(waitFor { connected })
        GlobalContext.get().get<Router>().newRootScreen(MainIntent())
        return next(auth, MainActivity::class.java).also { main ->
            check(waitFor { main.findViewById<View>(R.id.nav_view) != null })
            check(waitFor { main.supportFragmentManager.findFragmentById(R.id.main_container)?.isResumed == true })
        }
    }

    /**
     * The app's WorkManager, which Android's startup (the provider the WorkManager AAR brings)
     * initializes: one for each test's app, its queue in memory.
     */
    private fun startWorkManager(app: Application) {
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
    }

    /** Runs the main looper until the condition holds (the app's background work posts back to it). */
    fun waitFor(timeoutMillis: Long = 30_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** The dialog on top, while it shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts of the dialog on top (see [texts]). */
    fun dialogTexts(): List<String> = dialog()?.let { ArrayList<String>().also { out -> collect(it.window!!.decorView, out) } } ?: emptyList()

    /**
     * Clicks the shown view with this text (the dialog's first, when one shows), or the row around it;
     * in a list dialog, the item with this text or a line of it.
     */
    fun click(activity: Activity, text: String) {
        val list = (dialog() as? AlertDialog)?.listView
        val item = list?.adapter?.let { items -> (0 until items.count).firstOrNull { text in items.getItem(it).toString().lines() } }
        if (list != null && item != null) {
            list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
            return
        }
        var view = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)
            .firstNotNullOfOrNull { find(it) { v -> v is TextView && v.text.toString() == text } }
            ?: error("\"$text\" is not on the screen")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** The first shown view that matches. */
    fun find(view: View, match: (View) -> Boolean): View? = when {
        !view.isShown -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** Whether a toast with this text has shown. */
    fun toasted(text: String): Boolean = ShadowToast.showedToast(text)

    /** The texts shown, top to bottom: toolbar titles and menu items, then every visible TextView. */
    fun texts(activity: Activity): List<String> = ArrayList<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is Toolbar) {
            val items = (0 until view.menu.size()).map { view.menu.getItem(it) }.filter { it.isVisible }
            out += "toolbar: ${view.title ?: ""}  menu: ${items.joinToString { it.title.toString() }}"
        }
        if (view is TextView && view.text.isNotEmpty() && view.parent !is Toolbar) out += view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), out) }
    }

    /** Draws the window into a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, file: File, width: Int = 480, height: Int = 800) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
