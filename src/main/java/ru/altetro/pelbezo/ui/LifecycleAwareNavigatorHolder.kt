/*
 * Binds a Cicerone navigator to a lifecycle. The constructor registers the holder as an observer,
 * so with no further setup calls the navigator is attached on every resume and removed on every
 * pause.
 */
package ru.altetro.pelbezo.ui

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder

class LifecycleAwareNavigatorHolder(
    lifecycle: Lifecycle,
    private val mNavigatorHolder: NavigatorHolder,
    private val mNavigator: Navigator
) : LifecycleObserver {

    init {
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mNavigatorHolder.removeNavigator()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mNavigatorHolder.setNavigator(mNavigator)
    }
}
