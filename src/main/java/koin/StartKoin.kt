/*
 * Starts Koin through Koin's GlobalContext, applying the caller's declaration to the new
 * application.
 */
package koin

import org.koin.core.KoinApplication
import org.koin.core.context.GlobalContext

public fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication {
    return GlobalContext.startKoin(appDeclaration)
}
