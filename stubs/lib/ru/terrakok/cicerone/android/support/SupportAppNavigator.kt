// Stand-in for Cicerone 5's SupportAppNavigator (see ../../Cicerone.kt).
package ru.terrakok.cicerone.android.support

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.BackTo
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Applies commands in one activity: fragment screens go into containerId through the activity's
 * FragmentManager (each forward one on the back stack), activity screens are started; a
 * replacing activity screen, or going back from the root, finishes this activity.
 */
open class SupportAppNavigator(
    private val activity: FragmentActivity,
    private val containerId: Int
) : Navigator {

    /** Keys of the fragments on the back stack, oldest first. */
    private val chain = ArrayList<String>()

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    override fun applyCommands(commands: Array<out Command>) {
        fragmentManager.executePendingTransactions()
        chain.clear()
        for (i in 0 until fragmentManager.backStackEntryCount) {
            chain.add(fragmentManager.getBackStackEntryAt(i).name ?: "")
        }
        commands.forEach { applyCommand(it) }
    }

    protected open fun applyCommand(command: Command) {
        when (command) {
            is Forward -> forward(command.screen as SupportAppScreen)
            is Replace -> replace(command.screen as SupportAppScreen)
            is BackTo -> backTo(command.screen as SupportAppScreen?)
            is Back -> back()
        }
    }

    private fun forward(screen: SupportAppScreen) {
        // Cicerone 5 first checks that the intent resolves to an activity and otherwise calls its
        // unexistingActivity hook. This stub starts the intent at once, here and in replace, so an
        // intent that resolves to no activity throws ActivityNotFoundException.
        val intent = screen.getActivityIntent(activity)
        if (intent != null) {
            activity.startActivity(intent)
            return
        }
        fragmentManager.beginTransaction()
            .replace(containerId, fragmentOf(screen))
            .addToBackStack(screen.screenKey)
            .commit()
        chain.add(screen.screenKey)
    }

    private fun replace(screen: SupportAppScreen) {
        val intent = screen.getActivityIntent(activity)
        if (intent != null) {
            activity.startActivity(intent)
            activity.finish()
            return
        }
        if (chain.isNotEmpty()) {
            fragmentManager.popBackStack()
            chain.removeAt(chain.size - 1)
            forward(screen)
        } else {
            fragmentManager.beginTransaction()
                .replace(containerId, fragmentOf(screen))
                .commit()
        }
    }

    private fun backTo(screen: SupportAppScreen?) {
        val index = if (screen == null) -1 else chain.lastIndexOf(screen.screenKey)
        if (screen != null && index < 0) {
            backTo(null)
            return
        }
        while (chain.size > index + 1) {
            fragmentManager.popBackStack()
            chain.removeAt(chain.size - 1)
        }
    }

    private fun back() {
        if (chain.isNotEmpty()) {
            fragmentManager.popBackStack()
            chain.removeAt(chain.size - 1)
        } else {
            activity.finish()
        }
    }

    /**
     * Cicerone 5 reports a screen that gives no fragment by throwing a RuntimeException. This stub
     * throws IllegalArgumentException instead.
     */
    private fun fragmentOf(screen: SupportAppScreen) = screen.getFragment()
        ?: throw IllegalArgumentException("${screen.screenKey} has neither a fragment nor an intent")
}
