package app.navigation

import androidx.fragment.app.Fragment
import ru.terrakok.cicerone.android.support.SupportAppScreen
import ru.altetro.pelbezo.ui.main.settings.report.SensorReportFragment

/**
 * Each getFragment() call builds a new fragment, and no instance is reused.
 */
internal class SensorReportScreen
    : SupportAppScreen() {

    override fun getFragment(): Fragment = SensorReportFragment()

}
