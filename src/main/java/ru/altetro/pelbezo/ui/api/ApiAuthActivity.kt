/*
 * Hosts the API authentication screen and supplies a navigator bound to the container view. It
 * maps the presenter's showProgress and hideProgress onto a non-cancelable connection-lost dialog
 * and forwards back presses to the presenter.
 */
package ru.altetro.pelbezo.ui.api

import moxy.ktx.moxyPresenter

import org.koin.android.ext.android.get

import app.view.CommonView

import ru.terrakok.cicerone.android.support.SupportAppNavigator

import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.api.ApiAuthActivityPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity

import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener

class ApiAuthActivity : BaseActivity(), CommonView {

    override val layoutId: Int = R.layout.activity_auth

    private val presenter by moxyPresenter { get<ApiAuthActivityPresenter>() }

    private val dialog by lazy {
        createAlertDialog(this) {
            setTitle(R.string.error)
            setMessage(R.string.connection_lost)
            setCancelable(false)

            setNegativeButton(android.R.string.ok) { _, _ ->
                presenter.disconnect(true)
            }

            // This runs on every dismissal, including the one triggered by hideProgress, so
            // showAuthError follows each hide.
            setOnDismissListener {
                presenter.showAuthError()
            }
        }
    }

    private val navigationContainer = SupportAppNavigator(this, R.id.container)

    override val navigationHost: SupportAppNavigator
        get() = navigationContainer

    override fun showProgress() {
        dialog.show()
    }

    override fun hideProgress() {
        dialog.dismiss()
    }

    /**
     * Default back handling is skipped entirely, and the presenter decides where to navigate.
     */
    override fun onBackPressed() {
        presenter.navigateBack()
    }
}
