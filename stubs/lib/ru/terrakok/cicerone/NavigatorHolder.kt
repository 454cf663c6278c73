// Stand-in for Cicerone 5's NavigatorHolder (see Cicerone.kt).
package ru.terrakok.cicerone

interface NavigatorHolder {
    fun setNavigator(navigator: Navigator)
    fun removeNavigator()
}
