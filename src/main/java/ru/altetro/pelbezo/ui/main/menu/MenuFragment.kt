/*
 * Main drawer menu whose header and items follow the sign-in state: showDetails fills the user
 * block and shows items per permission flag, while showEmpty hides the user block and the service
 * group. The login and logout items forward to an ApiAuthPresenter. Both callbacks read the header
 * view cached in onActivityCreated, so they depend on that step having run. Init opens the driver
 * screen.
 */
package ru.altetro.pelbezo.ui.main.menu

import app.navigation.ViewIds
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.navigation.StateFragmentFactory
import app.view.ConfigView
import com.google.android.material.navigation.NavigationView
import moxy.ktx.moxyPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.presenter.api.ApiAuthPresenter
import ru.altetro.pelbezo.ui.base.BaseMenuFragment
import ui.setVisibleOrGone

internal class MenuFragment : BaseMenuFragment(), ConfigView {

    override val layoutResId = R.layout.fragment_menu

    private val authPresenter by moxyPresenter { scope.get<ApiAuthPresenter>() }

    private lateinit var mHeaderView: View

    /**
     * The auth presenter call comes first, then the item still goes to the base class, so its own
     * navigation handling runs for these items too.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_auth_login -> {
                authPresenter.startSync()
            }
            R.id.nav_auth_logout -> {
                authPresenter.logout()
            }
        }
        return super.onNavigationItemSelected(item)
    }

    override fun onReady() {
        // The driver screen opens first, under its drawer item.
        presenter.openScreenAt(R.id.nav_control, StateFragmentFactory.DriverScreen())
    }

    /**
     * Each permission flag sets the visibility of one menu item. A null title or subtitle leaves
     * the header text it had before.
     */
    override fun showDetails(
        title: String?,
        subtitle: String?,
        clearAlarmsAllowed: Boolean,
        settingsAllowed: Boolean,
        actorAllowed: Boolean,
        manualDiagnosticsAllowed: Boolean,
    ) {
        val details = mHeaderView.findViewById<ConstraintLayout>(ViewIds.container_user)
        details.setVisibleOrGone(true)
        title?.let { mHeaderView.findViewById<TextView>(ViewIds.user_title).text = title }
        subtitle?.let { mHeaderView.findViewById<AppCompatTextView>(ViewIds.user_subtitle).text = subtitle }
        navView.menu.findItem(R.id.nav_service_clear_alarms)
            .isVisible = clearAlarmsAllowed
        navView.menu.findItem(R.id.nav_settings).isVisible = settingsAllowed
        navView.menu.findItem(R.id.nav_manual_diagnostics).isVisible = manualDiagnosticsAllowed
        navView.menu.findItem(R.id.nav_service_actor).isVisible = actorAllowed

        // The service group is shown only while it has visible entries
        val groupServiceVisible =
            navView.menu.findItem(R.id.nav_group_service)
                .let { it.hasSubMenu() && it.subMenu.hasVisibleItems() }

        // hasSubMenu is checked first because an item without a submenu has no subMenu to ask. For
        // example, if every item in the service submenu is hidden, the group heading is hidden
        // too.
        navView.menu.findItem(R.id.nav_group_service)
            .isVisible = groupServiceVisible
        // Login is hidden and logout shown as the signed-in pair; showEmpty sets the reverse pair.
        navView.menu.findItem(R.id.nav_auth_login).isVisible = false
        navView.menu.findItem(R.id.nav_auth_logout).isVisible = true
    }

    override fun init() {
        onReady()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val navigationView = requireView().findViewById<NavigationView>(ViewIds.nav_view)
        // Caches the first drawer header. showDetails and showEmpty read it, so calling them
        // before this runs would hit an uninitialised lateinit.
        mHeaderView = navigationView.getHeaderView(0)
    }

    /**
     * Hides the whole service group in one step and leaves the individual permission items as they
     * were.
     */
    override fun showEmpty() {
        val details = mHeaderView.findViewById<ConstraintLayout>(ViewIds.container_user)
        details.setVisibleOrGone(false)
        navView.menu.findItem(R.id.nav_group_service).isVisible = false
        navView.menu.findItem(R.id.nav_auth_login).isVisible = true
        navView.menu.findItem(R.id.nav_auth_logout).isVisible = false
    }

    override fun setLoading(loading: Boolean) {
    }

}
