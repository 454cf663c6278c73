/*
 * Provides one shared AuthGatewayImpl, resolvable as AuthGateway through bind, and one shared
 * StatusFlags holder.
 */
package app.di2

import app.device.AuthGateway
import app.device.AuthGatewayImpl
import app.model.StatusFlags
import org.koin.dsl.bind
import org.koin.dsl.module

val dataModule = module {

    single { AuthGatewayImpl(get()) } bind AuthGateway::class
    single { StatusFlags() }
}
