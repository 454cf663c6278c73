package ru.altetro.pelbezo.ui.auth

import app.view2.SettingsView
import moxy.ktx.moxyPresenter
import ru.altetro.pelbezo.presenter.auth.AuthPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity
import ru.altetro.pelbezo.ui.base.BaseFragment
import ru.altetro.thermofleet.R
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ui.showToast

/**
 * The launcher: its presenter checks the stored server token, then the device list opens in
 * this activity.
 */
class AuthActivity : BaseActivity(), SettingsView {

    override val layoutResId = R.layout.activity_auth

    override val navigationHost = SupportAppNavigator(this, R.id.container)

    private val presenter by moxyPresenter { scope.get<AuthPresenter>() }

    override fun refreshData() {
        presenter.openNextScreen()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    /**
     * The screen in the container gets the back press first; when it does not use it, the
     * activity closes.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment !is BaseFragment || !fragment.handleBackPressed()) {
            super.onBackPressed()
        }
    }
}
