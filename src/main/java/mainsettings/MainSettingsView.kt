package mainsettings

import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType
import vega.parameter.VegaParameter

/** The main settings screen: its parameter rows, loading, errors and the login dialog's dismissal. */
@StateStrategyType(AddToEndStrategy::class)
interface MainSettingsView : MessageView {
    fun setLoading(isLoading: Boolean)

    fun showError(message: String)

    fun showParameter(parameter: VegaParameter)

    fun clear()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun hideLoading()
}
