package ru.altetro.pelbezo.ui.base

import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import moxy.MvpAppCompatActivity
import org.koin.android.ext.android.get
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope
import ui.lifecycleNavigatorHolder
import ru.altetro.thermofleet.R
import ru.terrakok.cicerone.Navigator

/**
 * An activity with its own Koin scope (its presenters are scoped to its class), a content layout
 * and a navigator that gets the app router's commands while the activity is resumed.
 */
abstract class BaseActivity : MvpAppCompatActivity(), AndroidScopeComponent {

    override val scope: Scope by activityScope()

    /** The content layout; a subclass gives it under one of these names. */
    open val layoutResId: Int
        get() = layoutId

    open val layoutId: Int
        get() = 0

    abstract val navigationHost: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)
        lifecycleNavigatorHolder(get(), navigationHost)
    }

    /** Puts the drawer menu in place; activities with a drawer override it. */
    open fun setupMenu() {
    }

    /** Closes the drawer if it is open and tells whether it was. */
    fun closeDrawerIfOpen(): Boolean {
        val drawerLayout = findViewById<DrawerLayout?>(R.id.drawerLayout) ?: return false
        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) return false
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    fun openDrawer() {
        findViewById<DrawerLayout?>(R.id.drawerLayout)?.openDrawer(GravityCompat.START)
    }
}
