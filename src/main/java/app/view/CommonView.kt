/*
 * Moxy view contract for showing and hiding progress; AddToEndStrategy replays every call in
 * order.
 */
package app.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndStrategy::class)
interface CommonView : MvpView {

    fun showProgress()

    fun hideProgress()

}
