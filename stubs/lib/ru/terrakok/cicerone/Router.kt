// Stand-in for Cicerone 5's Router (see Cicerone.kt).
package ru.terrakok.cicerone

import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/** Turns navigation verbs into commands for the navigator that is attached at the time. */
open class Router {

    internal val commandBuffer = CommandBuffer()

    /** Opens the screen on top of the current one. */
    fun navigateTo(screen: Screen) = executeCommands(Forward(screen))

    /** Drops the whole chain and opens the screen as its root. */
    fun newRootScreen(screen: Screen) = executeCommands(BackTo(null), Replace(screen))

    /** Puts the screen in place of the current one. */
    fun replaceScreen(screen: Screen) = executeCommands(Replace(screen))

    /** Drops the whole chain and leaves it (the activity finishes). */
    fun finishChain() = executeCommands(BackTo(null), Back())

    /** Goes back one screen, or leaves the chain from its root. */
    fun exit() = executeCommands(Back())

    protected fun executeCommands(vararg commands: Command) = commandBuffer.executeCommands(commands)
}
