/*
 * Registers one Store in Koin, also resolvable as PrinterController.
 */
package app.di2

import org.koin.dsl.bind
import org.koin.dsl.module
import printer.PrinterController
import store.Store

val localModule = module {
    single { Store() } bind PrinterController::class
}
