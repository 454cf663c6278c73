/*
 * Moxy view contract for a screen that shows a user's login, role and five permission flags, or an
 * empty state. All calls are replayed in order.
 */
package app.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndStrategy::class)
interface ConfigView : MvpView {

    fun onReady()

    fun showDetails(userLogin: String?, userRole: String?, clearAlarmsAllowed: Boolean, settingsAllowed: Boolean, actorAllowed: Boolean,
                    manualDiagnosticsAllowed: Boolean)

    fun showEmpty()

}
