package log

import moxy.MvpView

/**
 * The device log screen: a message in the toolbar, the FAB menu of the download's phase (cancel
 * while it runs, the controls after), the download's progress and the log text as it arrives.
 */
interface LogView : MvpView {
    fun setTitle(message: String)

    fun showCancelMenu()

    fun setLoading(isLoading: Boolean)

    fun showProgress(value: Int)

    fun scrollToEnd()

    fun showControlsMenu()

    fun addLogText(text: String)
}
