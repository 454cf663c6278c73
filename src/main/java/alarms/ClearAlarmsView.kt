package alarms

import moxy.MvpView

/**
 * The clear-alarms screen: the command's result in the toolbar and the login dialog closed.
 */
interface ClearAlarmsView : MvpView {
    fun showTitle(message: String)

    fun dismissDialog()
}
