/*
 * Shows the API login form. It prefills the login from SettingsManager, then on each button press
 * saves the typed login and sends the login and password to the presenter. The presenter drives
 * the screen back through setLoading, showDialog, hideDialog and showMessage.
 */
package ru.altetro.pelbezo.ui.api

import android.os.Bundle
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.fragment_api_auth.*

import moxy.ktx.moxyPresenter

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.get

import settings.SettingsManager

import app.view.ValueView

import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.api.ApiAuthFragmentPresenter
import ru.altetro.pelbezo.ui.base.BaseFragment

import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener
import ui.setVisibleOrGone
import ui.showToast

class ApiAuthFragment : BaseFragment(), ValueView {
    override val layoutId = R.layout.fragment_api_auth

    private val credentialsStore by inject<SettingsManager>()

    private val dialog by lazy {
        createAlertDialog(requireContext()) {
            setTitle(R.string.error)

            setNegativeButton(android.R.string.ok) { _, _ ->
                presenter.showLoginForm()
            }

            // Dismissal, including the one from hideDialog, also returns the user to the login
            // form.
            setOnDismissListener {
                presenter.showLoginForm()
            }
        }
    }

    private val presenter by moxyPresenter { get<ApiAuthFragmentPresenter>() }

    override fun setLoading(loading: Boolean) {
        // Posting to the button runs the change on the UI thread, whatever thread calls
        // setLoading.
        login_button.post {
            // INVISIBLE keeps the button's space, so the layout does not shift while loading.
            login_button.visibility = if (loading) View.INVISIBLE else View.VISIBLE
            progress_bar_layout.setVisibleOrGone(loading)
        }
    }

    override fun showDialog(message: String) {
        // The lazy dialog is reused, so each call replaces the previous message.
        dialog.setMessage(message)
        dialog.show()
    }

    override fun hideDialog() {
        dialog.dismiss()
    }

    override fun showMessage(message: String) {
        requireContext().showToast(message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setTitle(R.string.api_auth_title)
        login_input.setText(credentialsStore.loadLogin().toString(), TextView.BufferType.EDITABLE)
        login_button.setOnClickListener {
            // The login is saved before the attempt, whether or not it succeeds.
            credentialsStore.saveLogin(login_input.text.toString())
            presenter.login(login_input.text.toString(), password_input.text.toString())
        }
    }
}
