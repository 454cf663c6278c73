package app.adapter

import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import vega.parameter.VegaParameter

@StateStrategyType(AddToEndStrategy::class)
interface ListView : MessageView {

    fun setLoading(isLoading: Boolean)

    /**
     * Only the latest dismissLoginDialog call is kept in the replay queue, while the other calls keep
     * accumulating.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun dismissLoginDialog()

    fun clear()

    fun showErrorDialog(text: String)

    fun addItem(parameter: VegaParameter)

}
