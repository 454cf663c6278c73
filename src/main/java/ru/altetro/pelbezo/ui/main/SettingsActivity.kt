/*
 * Hosts the settings screen, with its fragments shown in `settings_container` and a menu drawer. A
 * presenter taken from `scope` drives it through the `SettingsActivityView` callbacks. It shows
 * and hides a connection-lost dialog, which is built on first use. A back press goes first to the
 * drawer, then to the current fragment, and only then to the presenter. `setupMenu` adds the menu
 * fragment once by tag, hides the keyboard whenever the drawer changes state, and then opens the
 * drawer.
 */
package ru.altetro.pelbezo.ui.main

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.drawerlayout.widget.DrawerLayout
import moxy.ktx.moxyPresenter
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.main.SettingsActivityPresenter
import ru.altetro.pelbezo.ui.base.BaseActivity
import ru.altetro.pelbezo.ui.base.BaseFragment
import ru.altetro.pelbezo.ui.main.menu.SettingsMenuFragment
import ui.createAlertDialog
import ui.setNegativeButton
import ui.setOnDismissListener
import settingsscreen.SettingsActivityView

class SettingsActivity : BaseActivity(), SettingsActivityView {
    private val layoutRes: Int = R.layout.activity_settings

    /**
     * The presenter is resolved from `scope` with no qualifier and no parameters; the
     * `moxyPresenter` delegate ties it to the activity's Moxy lifecycle.
     */
    private val presenterDelegate = moxyPresenter {
        scope.get<SettingsActivityPresenter>(SettingsActivityPresenter::class, null, null)
    }
    private val presenter by presenterDelegate

    /**
     * Built lazily, so the first call to either `showConnectionLostDialog` or
     * `hideConnectionLostDialog` creates the dialog, and later calls reuse that one instance.
     */
    private val dialogLazy = lazy {
        createAlertDialog(this) {
            setTitle(R.string.error)
            setMessage(R.string.connection_lost)
            // Not cancelable, so back or an outside touch cannot close it; only the OK button or
            // `hideConnectionLostDialog` can.
            setCancelable(false)
            // Typed lambda parameters select the extension instead of the builder's own listener overload
            setNegativeButton(android.R.string.ok) { _: Int, _: DialogInterface -> presenter.connect(true) }

            setOnDismissListener { ->
                presenter.onConnectionLostDialogDismissed()
            }
        }
    }

    private val dialog by dialogLazy

    override val layoutResId get() = layoutRes

    /**
     * Targets `settings_container`, the same container that `onBackPressed` inspects for the
     * current fragment.
     */
    private val fragmentNavigator = SupportAppNavigator(this, R.id.settings_container)

    override val navigationHost get() = fragmentNavigator

    override fun showConnectionLostDialog() {
        dialog.show()
    }

    override fun hideConnectionLostDialog() {
        dialog.dismiss()
    }

    /**
     * Back is consumed in order: an open drawer closes first, then the current fragment gets a
     * chance, and the presenter's `reconnect` runs only when neither handled it.
     */
    override fun onBackPressed() {
        if (closeDrawerIfOpen()) {
            return
        }

        // The presenter handles back only when the current fragment did not consume it
        when (val fragment = supportFragmentManager.findFragmentById(R.id.settings_container)) {
            null -> presenter.reconnect()
            else -> if (!(fragment as BaseFragment).handleBackPressed())
                presenter.reconnect()
        }
    }

    override fun setupMenu() {
        // Looking up the "menu" tag first keeps repeated `setupMenu` calls, or a restored fragment
        // manager, from stacking a second menu fragment.
        val menu = supportFragmentManager.findFragmentByTag("menu")

        if (menu == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.menu_container, SettingsMenuFragment(), "menu")
                .commit()
        }

        // The nullable lookup skips the listener when the layout has no `drawerLayout`.
        findViewById<DrawerLayout?>(R.id.drawerLayout)?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                // On any drawer state change, the focused view's keyboard is hidden and its focus
                // is cleared, so input does not stay open behind the drawer.
                currentFocus?.let {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                    it.clearFocus()
                }
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
            }

            override fun onDrawerClosed(drawerView: View) {
            }

        })
        openDrawer()
    }
}
