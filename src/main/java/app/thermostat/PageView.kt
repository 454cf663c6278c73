/*
 * Extends MessageView with page updates for the setpoint, response text, messages and refreshing.
 */
package app.thermostat

import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy queues every command and replays them in order when a view reattaches.
 */
@StateStrategyType(AddToEndStrategy::class)
interface PageView : MessageView
{
    fun setResponseTextVisible(visible: Boolean)

    fun showMessage(title: String?, message: String?)

    fun showSetpoint(setpoint: Int)

    fun setRefreshing(refreshing: Boolean)

}
