/*
 * Navigation destination that opens MainActivity through an explicit Intent built from the
 * caller's context, with no fragment involved.
 */
package app.navigation

import android.content.Context
import android.content.Intent
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.pelbezo.ui.main.MainActivity

class MainIntent
    : SupportAppScreen() {

    override fun getActivityIntent(context: Context): Intent {
        return Intent(context, MainActivity::class.java)
    }

}
