package ru.altetro.pelbezo.ui

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.f_2

import navigation.Navigator
import navigation.NavigatorHolder

class LifecycleAwareNavigatorHolder(
    lifecycle: f_2,
    private val mNavigatorHolder: NavigatorHolder,
    private val mNavigator: Navigator
) : LifecycleObserver {

    init {
        lifecycle.a(this)
    }

    /**
     * The navigator is attached only between resume and pause. While paused, the holder has none,
     * so navigation commands are not applied to this screen.
     */
    @OnLifecycleEvent(f_2.b_2.ON_PAUSE)
    fun onPause() {
        mNavigatorHolder.removeNavigator()
    }

    @OnLifecycleEvent(f_2.b_2.ON_RESUME)
    fun onResume() {
        mNavigatorHolder.setNavigator(mNavigator)
    }
}
