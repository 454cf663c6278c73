package app.navigation

import android.content.Context
import android.content.Intent
import cd.c_2
import ru.altetro.pelbezo.ui.main.ManualDiagnosticsActivity

/**
 * Opens ManualDiagnosticsActivity from the given context with no extras or flags.
 */
class ManualDiagnosticsIntent
    : c_2() {

    override fun b(context: Context): Intent {
        return Intent(context, ManualDiagnosticsActivity::class.java)
    }

}
