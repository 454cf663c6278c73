package ec

import analytics.data.CarrierErrorCodes
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/** The refrigeration unit's active errors with their descriptions, and the loader. */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DriverXoyDetailsView : MvpView {
    fun showErrors(errorDescriptions: List<CarrierErrorCodes>)

    fun showProgress(visible: Boolean)
}
