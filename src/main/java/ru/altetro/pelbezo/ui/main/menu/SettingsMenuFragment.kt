/*
 * Settings menu screen with a toolbar back button. Back returns to the main menu, and init opens
 * no screen, so only its layout is shown.
 */
package ru.altetro.pelbezo.ui.main.menu

import app.mvp.ToolbarConfig
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.ui.base.BaseMenuFragment

@ToolbarConfig(back = true)
internal class SettingsMenuFragment : BaseMenuFragment() {

    override val layoutResId = R.layout.fragment_settings_menu

    override fun handleBackPressed(): Boolean {
        presenter.returnToMainMenu()
        return true
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun init() = Unit

}
