/*
 * Manual diagnostics menu screen with a toolbar back button; on init it opens the
 * ThermoFleetStateScreen under the nav_wireless item.
 */
package ru.altetro.pelbezo.ui.main.menu

import app.mvp.ToolbarConfig
import app.navigation.StateFragmentFactory
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.base.BaseMenuFragment

@ToolbarConfig(back = true)
internal class ManualDiagnosticsMenuFragment : BaseMenuFragment() {

    override val layoutResId = R.layout.fragment_manual_diagnostics_menu

    /**
     * Back is consumed by returning to the main menu, and returning true keeps the default back
     * handling from also running.
     */
    override fun handleBackPressed(): Boolean {
        presenter.returnToMainMenu()
        return true
    }

    override fun init() {
        presenter.openScreenAt(
            R.id.nav_wireless,
            StateFragmentFactory.ThermoFleetStateScreen()
        )
    }

    override fun setLoading(loading: Boolean) {
    }

}
