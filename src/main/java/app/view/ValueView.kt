/*
 * Moxy message view that shows loading state and dialogs. Calls accumulate for replay except the
 * dialog methods, which are marked below.
 */
package app.view

import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndStrategy::class)
interface ValueView : MessageView {

    fun setLoading(isLoading: Boolean)

    /**
     * For each of these two methods, only its most recent call is kept in the replay queue.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showDialog(message: String)

}
