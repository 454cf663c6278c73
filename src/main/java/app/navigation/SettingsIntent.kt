package app.navigation

import android.content.Context
import android.content.Intent
import cd.c_2
import ru.altetro.pelbezo.ui.main.SettingsActivity

/**
 * Opens SettingsActivity from the given context with no extras or flags.
 */
class SettingsIntent
    : c_2() {

    override fun b(context: Context): Intent {
        return Intent(context, SettingsActivity::class.java)
    }

}
