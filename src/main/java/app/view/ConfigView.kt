package app.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every call is queued and replayed in order when a view reattaches.
 */
@StateStrategyType(AddToEndStrategy::class)
interface ConfigView : MvpView {

    fun onReady()

    fun showDetails(deviceIdText: String?, gpsText: String?, mcc: Boolean, digitalIn1: Boolean, digitalIn2: Boolean,
                    can: Boolean)

    fun showEmpty()

}
