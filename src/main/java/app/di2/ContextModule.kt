/*
 * Registers one shared LocalBroadcastManager in Koin, built from the Context the container already
 * provides.
 */
package app.di2

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.koin.dsl.module
import org.koin.core.module.Module

val contextModule: Module = module {
    single {
        LocalBroadcastManager.getInstance(
            get<Context>()
        )
    }
}
