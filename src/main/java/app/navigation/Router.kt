package app.navigation

import android.content.Context
import android.content.Intent
import ru.altetro.pelbezo.ui.auth.AuthActivity
import ru.terrakok.cicerone.Screen
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * The app's one router: Cicerone's verbs plus the app's own moves between its activities. Every
 * presenter gets this instance from Koin (accountModule).
 */
class Router : ru.terrakok.cicerone.Router() {

    /** Back to the start: AuthActivity checks the server token again and opens the device list. */
    fun navigateToLogin() = newRootScreen(object : SupportAppScreen() {
        override fun getActivityIntent(context: Context): Intent = Intent(context, AuthActivity::class.java)
    })

    /** The main screen anew (it syncs the controller's units again), in place of this activity. */
    fun navigateToMain() = newRootScreen(MainIntent())

    /** Leaves the settings activities for the main screen underneath. */
    fun navigateToSettings() = finishChain()

    /** Leaves the current activity's screens for the main menu underneath. */
    fun returnToMainMenu() = finishChain()

    fun navigate(screen: Screen) = navigateTo(screen)
}
