/*
 * Hosts the help screen as an activity whose back button is handed to a presenter, with navigation
 * commands shown in R.id.container.
 */
package ru.altetro.pelbezo.ui.help

import helpview.HelpActivityView
import moxy.ktx.MoxyKtxDelegate
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.help.HelpActivityPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity

class HelpActivity :
    BaseActivity(),
    HelpActivityView {

    override val layoutResId = R.layout.activity_auth

    override val navigationHost = SupportAppNavigator(this, R.id.container)

    /**
     * Moxy uses the tag string to find an existing presenter; the lambda runs only when none is
     * stored yet and takes one from scope.
     */
    private val presenterDelegate = MoxyKtxDelegate<HelpActivityPresenter>(
        mvpDelegate,
        HelpActivityPresenter::class.java.name + ".presenter"
    ) { scope.get(HelpActivityPresenter::class, null, null) }
    private val presenter: HelpActivityPresenter by presenterDelegate

    /**
     * Does not call super, so the presenter alone decides how the screen is left.
     */
    override fun onBackPressed() {
        presenter.exit()
    }
}
