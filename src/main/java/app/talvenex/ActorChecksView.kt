/*
 * Moxy view contract for running parameter checks, covering loader state, the check list,
 * per-check results and warning or completion notices, all queued with AddToEndStrategy.
 */
package app.talvenex

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import vega.parameter.VegaParameterCheck

@StateStrategyType(value = AddToEndStrategy::class)
interface ActorChecksView: MvpView {
	fun showChecksWarning()
	fun showChecksFinished()
	fun enableLoader(loading: Boolean, message: Int? = null)
	fun showCheckList(actors: List<VegaParameterCheck>)
	fun showNotAlive()
	fun showCheckResult(item: VegaParameterCheck)
}
