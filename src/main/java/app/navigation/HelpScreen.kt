package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.pelbezo.ui.help.HelpFragment

/**
 * Each getFragment() call builds a new fragment, and no instance is reused.
 */
class HelpScreen
    : SupportAppScreen() {

    override fun getFragment(): Fragment {
        return HelpFragment()
    }

}
