// Part of the Cicerone 5 stand-in (see Cicerone.kt).
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Command

/**
 * Passes commands to the attached navigator; while none is attached (between onPause and
 * onResume) they wait and are applied, in order, when one is set.
 */
internal class CommandBuffer : NavigatorHolder {

    private var navigator: Navigator? = null
    private val pending = ArrayList<Array<out Command>>()

    override fun setNavigator(navigator: Navigator) {
        this.navigator = navigator
        while (pending.isNotEmpty() && this.navigator != null) {
            navigator.applyCommands(pending.removeAt(0))
        }
    }

    override fun removeNavigator() {
        navigator = null
    }

    fun executeCommands(commands: Array<out Command>) {
        navigator?.applyCommands(commands) ?: pending.add(commands)
    }
}
