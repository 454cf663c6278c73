// Navigation commands of the Cicerone 5 stand-in (see ../Cicerone.kt).
package ru.terrakok.cicerone.commands

import ru.terrakok.cicerone.Screen

interface Command

/** Opens the screen on top of the chain. */
class Forward(val screen: Screen) : Command

/** Puts the screen in place of the top one. */
class Replace(val screen: Screen) : Command

/** Goes back to the screen in the chain, or to the root when screen is null. */
class BackTo(val screen: Screen?) : Command

/** Goes back one screen. */
class Back : Command
