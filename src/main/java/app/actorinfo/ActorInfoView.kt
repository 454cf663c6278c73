/*
 * Moxy view contract that receives one parameter's info; AddToEndStrategy queues each showInfo
 * call for replay.
 */
package app.actorinfo

import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import app.mvp.MessageView
import vega.parameter.VegaParameter

@StateStrategyType(value = AddToEndStrategy::class)
interface ActorInfoView: MessageView {
	fun showInfo(info: VegaParameter)
}
