// Stand-in for Cicerone 5's Screen (see Cicerone.kt).
package ru.terrakok.cicerone

abstract class Screen {
    /** Names the screen in the navigator's back stack. */
    open val screenKey: String
        get() = javaClass.name
}
