/*
 * Moxy view for the actions screen; AddToEndStrategy queues every command and replays them in
 * order when a view reattaches.
 */
package mvp.view

import app.model.TemperatureState
import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndStrategy::class)
interface ActionView  : MessageView{
    fun showStatus(show: Boolean, index: Int)
    fun setActive(active: Boolean)
    fun showActions(arrList : List<TemperatureState>)
}
