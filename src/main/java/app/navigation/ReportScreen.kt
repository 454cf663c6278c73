package app.navigation

import androidx.fragment.app.Fragment
import cd.c_2
import ru.altetro.pelbezo.ui.main.report.ReportFragment

/**
 * Each c() call builds a new fragment, and no instance is reused.
 */
internal class ReportScreen
    : c_2() {

    override fun c(): Fragment {
        return ReportFragment()
    }

}
