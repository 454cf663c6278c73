// Stand-in for Cicerone 5 (ru.terrakok.cicerone), which the registry does not serve (only 7.x, another
// API). Only the members the app calls; written from its callers.
package ru.terrakok.cicerone

/** Holds one router and the navigator holder its commands go to. */
class Cicerone<T : Router> private constructor(val router: T) {

    val navigatorHolder: NavigatorHolder
        get() = router.commandBuffer

    companion object {
        @JvmStatic
        fun <T : Router> create(router: T): Cicerone<T> = Cicerone(router)
    }
}
