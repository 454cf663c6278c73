/*
 * Application subclass that stores itself in a static instance, initialises Joda time zone data,
 * starts Koin with the Android context and all modules, and turns on Crashlytics and Analytics
 * collection. session and accessToken are mutable process-wide fields with no synchronisation.
 */
package ru.altetro.pelbezo

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.device.data.Device
import app.di2.AllModules
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import androidx.multidex.MultiDexApplication
import net.danlew.android.joda.JodaTimeAndroid

class App : MultiDexApplication() {

    companion object {
        lateinit var instance: App
    }

    var session: Device? = null
    var accessToken: String? = null

    override fun onCreate() {
        super.onCreate()
        // Reading instance before this assignment throws UninitializedPropertyAccessException,
        // since it is lateinit.
        instance = this

        JodaTimeAndroid.init(this)

        startKoin {
            androidLogger(level = Level.NONE)
            androidContext(this@App)
            modules(AllModules.modules)

        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true)
    }
}
