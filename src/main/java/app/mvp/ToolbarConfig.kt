package app.mvp

import androidx.annotation.MenuRes
import androidx.annotation.StringRes

/**
 * How BaseFragment sets up a screen's toolbar: a back arrow (else the drawer button, where the
 * activity has a drawer), the menu to inflate and the title; 0 means none.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ToolbarConfig(
    val back: Boolean = false,
    @MenuRes val menu: Int = 0,
    @StringRes val title: Int = 0
)
