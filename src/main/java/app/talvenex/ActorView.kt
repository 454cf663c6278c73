/*
 * Moxy view contract for loading, showing and saving one actor, with empty and config-warning
 * states, all queued with AddToEndStrategy.
 */
package app.talvenex

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.altetro.ref.service.scenary.actor.SimpleActor

@StateStrategyType(value = AddToEndStrategy::class)
interface ActorView : MvpView {
    fun enableLoader(loading: Boolean, message: String? = null)
    fun showEmpty()
    fun showActor(actor: SimpleActor)
    fun showSaveSucceeded()
    fun showConfigWarning()
}
