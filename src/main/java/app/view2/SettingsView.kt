/*
 * Settings view contract whose commands Moxy queues and replays in order.
 */
package app.view2

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

import app.mvp.MessageView

@StateStrategyType(AddToEndStrategy::class)
interface SettingsView : MessageView {
    fun refreshData()
}
