package activity

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The main screen (MainActivity). Each dialog's show and hide share a tag, so only the last of
 * the two is replayed to a recreated activity.
 */
interface MainActivityView : MvpView {

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "disconnectDialog")
    fun showDisconnectDialog()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "disconnectDialog")
    fun hideDisconnectDialog()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "connectionLostDialog")
    fun showConnectionLostDialog()

    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "connectionLostDialog")
    fun hideConnectionLostDialog()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setupMenu()
}
