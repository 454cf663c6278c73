/*
 * Declares the commands for the scenario-parameters screen. Moxy queues each call and replays the
 * queue to a reattached view, while showDone keeps only its latest call.
 */
package app.scenario

import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import vega.parameter.VegaParameter

@StateStrategyType(AddToEndStrategy::class)
interface ParamsView : MessageView {
    fun showParams(params: List<VegaParameter>)
    fun addParam(param: VegaParameter)
    fun setLoading(isLoading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDone()
}
