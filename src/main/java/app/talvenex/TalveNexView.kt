package app.talvenex

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import vega.parameter.VegaParameterCheck

/**
 * Every command is queued and replayed in order when a view attaches.
 */
@StateStrategyType(value = AddToEndStrategy::class)
interface TalveNexView: MvpView {
	fun hideActorList()
	fun hideError()
	fun enableLoader(loading: Boolean, message: Int? = null)
	fun showActors(actors: List<VegaParameterCheck>)
	fun showContent()
	fun showActorItem(item: VegaParameterCheck)
}
