/*
 * Manual diagnostics activity that shows navigation in manual_diagnostics_container, with a drawer
 * menu that opens once setup is done. The presenter decides when the connection-lost dialog
 * appears. Confirming that dialog asks the presenter for a new connection. Any dismissal is also
 * reported back to the presenter. A back press that neither the drawer nor the current fragment
 * handles starts presenter.reconnect().
 */
package ru.altetro.pelbezo.ui.main

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import app.navigation.ViewIds
import settingsscreen.SettingsActivityView
import moxy.ktx.MoxyKtxDelegate
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.SettingsActivityPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity
import ru.altetro.pelbezo.ui.base.BaseFragment
import ru.altetro.pelbezo.ui.main.menu.ManualDiagnosticsMenuFragment
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener

class ManualDiagnosticsActivity :
    BaseActivity(),
    SettingsActivityView {

    override val layoutResId = R.layout.activity_manual_diagnostics

    override val navigationHost = SupportAppNavigator(this, R.id.manual_diagnostics_container)

    private val presenterDelegate = MoxyKtxDelegate<SettingsActivityPresenter>(
        mvpDelegate,
        SettingsActivityPresenter::class.java.name + ".presenter"
    ) { scope.get(SettingsActivityPresenter::class, null, null) }
    private val presenter: SettingsActivityPresenter by presenterDelegate

    private val connectionLostDialog: AlertDialog by lazy {
        createAlertDialog {
            setTitle(R.string.error)
            setMessage(R.string.connection_lost)
            // Cannot be cancelled, so the user must press OK, which always requests a fresh
            // connection.
            setCancelable(false)

            // Unlike MainActivity, a lost connection leads to reconnecting here rather than
            // logging out.
            setNegativeButton(android.R.string.ok) { _, _ ->
                presenter.connect(newConnection = true)
            }

            // This fires for the OK button and for hideConnectionLostDialog() alike.
            setOnDismissListener {
                presenter.onConnectionLostDialogDismissed()
            }
        }
    }

    override fun showConnectionLostDialog() {
        connectionLostDialog.show()
    }

    override fun hideConnectionLostDialog() {
        connectionLostDialog.dismiss()
    }

    override fun onBackPressed() {
        if (closeDrawerIfOpen()) {
            return
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.manual_diagnostics_container)
        // The cast assumes the container's fragment extends BaseFragment.
        if (fragment == null || (fragment as BaseFragment).handleBackPressed().not()) {
            // An unhandled back press reconnects instead of leaving the screen.
            presenter.reconnect()
        }
    }

    override fun setupMenu() {
        // The tag check keeps a restored menu fragment from being added again after recreation.
        if (supportFragmentManager.findFragmentByTag("menu") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.menu_container, ManualDiagnosticsMenuFragment(), "menu")
                .commit()
        }

        val drawerLayout = findViewById<DrawerLayout?>(ViewIds.drawerLayout)
        drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            // Hide the keyboard whenever the drawer changes state
            override fun onDrawerStateChanged(newState: Int) {
                val currentFocus = currentFocus

                if (currentFocus != null) {
                    // Flags 0 hides the keyboard without conditions.
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    currentFocus.clearFocus()
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {}
        })

        // Opens the drawer every time setupMenu runs, after the listener is attached.
        openDrawer()
    }
}
