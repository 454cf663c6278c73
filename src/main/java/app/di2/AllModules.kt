/*
 * Gathers nine module definitions into one list so they can be handed over together.
 */
package app.di2

object AllModules {
    val modules = listOf(
        accountModule,
        dataModule,
        presenterScope,
        contextModule,
        networkModule,
        localModule,
        analyticsModule,
        delegatesModule,
        deviceListModule
    )
}
