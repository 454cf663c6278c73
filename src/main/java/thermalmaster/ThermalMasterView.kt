package thermalmaster

import moxy.MvpView
import vega.parameter.VegaParameter

/** The Thermal Master screen: the toolbar message and each parameter value read. */
interface ThermalMasterView : MvpView {
    fun showTitle(message: String)

    fun updateSystem(parameter: VegaParameter)
}
