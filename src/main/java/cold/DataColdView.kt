package cold

import moxy.MvpView
import vega.parameter.VegaParameter

/**
 * The DataCold gateway screen: the toolbar message, each value read, the errors button and the
 * active errors.
 */
interface DataColdView : MvpView {
    fun showToolbarMessage(message: String)

    fun updateParameter(parameter: VegaParameter)

    fun setErrorsButtonVisible(visible: Boolean)

    fun showErrors(errors: List<VegaParameter>)
}
