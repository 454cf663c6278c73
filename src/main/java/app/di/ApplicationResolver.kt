/*
 * Fetches the Application from a Koin scope and turns any lookup failure into a
 * MissingAndroidContextException that tells the caller to register androidContext().
 */
package app.di

import android.app.Application
import org.koin.android.error.MissingAndroidContextException
import org.koin.core.scope.Scope

fun Scope.resolveApplication(): Application = try {
    get(Application::class, null, null)
} catch (e: Exception) {
    throw MissingAndroidContextException("Can't resolve Application instance. Please use androidContext() function in your " +
            "KoinApplication configuration.")
}
