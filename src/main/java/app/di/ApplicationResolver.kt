package app.di

import android.app.Application

/**
 * Any failure of the lookup is rethrown with an androidContext setup hint.
 */
fun da.a_2.resolveApplication(): Application = try {
    g(Application::class, null, null)
} catch (e: Exception) {
    throw n9.a_2("Can't resolve Application instance. Please use androidContext() function in your " +
            "KoinApplication configuration.")
}
