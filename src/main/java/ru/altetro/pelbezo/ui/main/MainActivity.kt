/*
 * Main screen activity that shows navigation in main_container, puts a menu fragment in a drawer,
 * and shows or hides two dialogs on the presenter's calls. Both dialogs are built lazily on first
 * use. Each one tells the presenter when it is dismissed, so the presenter can keep track of
 * whether it is still showing. A back press goes first to an open drawer, then to the current
 * fragment. Only if neither handles it is the presenter's showDisconnectDialog called.
 */
package ru.altetro.pelbezo.ui.main

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import app.navigation.ViewIds
import activity.MainActivityView
import moxy.ktx.MoxyKtxDelegate
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.MainActivityPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity
import ru.altetro.pelbezo.ui.base.BaseFragment
import ru.altetro.pelbezo.ui.main.menu.MenuFragment
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener
import ui.setPositiveButton

class MainActivity :
    BaseActivity(),
    MainActivityView {

    override val layoutResId = R.layout.activity_main

    override val navigationHost = SupportAppNavigator(this, R.id.main_container)

    private val presenterDelegate = MoxyKtxDelegate<MainActivityPresenter>(
        mvpDelegate,
        MainActivityPresenter::class.java.name + ".presenter"
    ) { scope.get(MainActivityPresenter::class, null, null) }
    private val presenter: MainActivityPresenter by presenterDelegate

    private val disconnectDialog: AlertDialog by lazy {
        createAlertDialog {
            setTitle(R.string.confirmation)
            setMessage(R.string.disconnect)
            // When cancelable, back or an outside tap closes the dialog; the dismiss listener
            // below still fires.
            setCancelable(true)

            // The "no" label sits on the positive button and only closes the dialog; the negative
            // "yes" button logs out and clears the session.
            setPositiveButton(android.R.string.no) { _, _ -> }
            setNegativeButton(android.R.string.yes) { _, _ ->
                presenter.logout(clearSession = true)
            }

            // Dismiss listeners fire on every way of closing: a button, cancelling, or
            // hideDisconnectDialog().
            setOnDismissListener {
                presenter.onDisconnectDialogDismissed()
            }
        }
    }

    private val connectionLostDialog: AlertDialog by lazy {
        createAlertDialog {
            setTitle(R.string.error)
            setMessage(R.string.connection_lost)
            // Not cancelable, so the OK button or hideConnectionLostDialog() are the only ways to
            // close it.
            setCancelable(false)

            setNegativeButton(android.R.string.ok) { _, _ ->
                presenter.logout(clearSession = true)
            }

            setOnDismissListener {
                presenter.onConnectionLostDialogDismissed()
            }
        }
    }

    override fun showDisconnectDialog() {
        disconnectDialog.show()
    }

    override fun hideDisconnectDialog() {
        disconnectDialog.dismiss()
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

        val fragment = supportFragmentManager.findFragmentById(R.id.main_container)
        // Expects any fragment in main_container to extend BaseFragment; otherwise the cast throws
        // ClassCastException.
        if (fragment == null || (fragment as BaseFragment).handleBackPressed().not()) {
            presenter.showDisconnectDialog()
        }
    }

    override fun onDestroy() {
        // Reading the lazy properties here builds a dialog that was never shown, just so it can be
        // dismissed.
        disconnectDialog.dismiss()
        connectionLostDialog.dismiss()

        super.onDestroy()
    }

    override fun setupMenu() {
        // After recreation, the fragment manager restores the "menu" fragment, so the tag check
        // stops a second copy from being added.
        if (supportFragmentManager.findFragmentByTag("menu") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.menu_container, MenuFragment(), "menu")
                .commit()
        }

        // Nullable because a layout may have no drawer; in that case no listener is attached.
        val drawerLayout = findViewById<DrawerLayout?>(ViewIds.drawerLayout)
        drawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            // Hide the keyboard whenever the drawer changes state
            override fun onDrawerStateChanged(newState: Int) {
                val currentFocus = currentFocus

                if (currentFocus != null) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Flags 0 hides the keyboard without conditions.
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    currentFocus.clearFocus()
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {}
        })
    }
}
