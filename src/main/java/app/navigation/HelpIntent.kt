package app.navigation

import android.content.Context
import android.content.Intent
import cd.c_2
import ru.altetro.pelbezo.ui.help.HelpActivity

/**
 * Opens HelpActivity from the given context with no extras or flags.
 */
class HelpIntent
    : c_2() {

    override fun b(context: Context): Intent {
        return Intent(context, HelpActivity::class.java)
    }

}
