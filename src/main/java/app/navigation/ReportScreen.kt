package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.pelbezo.ui.main.report.ReportFragment

/**
 * Each getFragment() call builds a new fragment, and no instance is reused.
 */
internal class ReportScreen
    : SupportAppScreen() {

    override fun getFragment(): Fragment {
        return ReportFragment()
    }

}
