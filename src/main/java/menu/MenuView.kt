package menu

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * A drawer menu (BaseMenuFragment). init runs once, when the menu opens its first screen; the
 * checked item and the loading state are kept for a view that attaches again.
 */
interface MenuView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun init()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun checkMenuItem(itemId: Int)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setLoading(loading: Boolean)
}
