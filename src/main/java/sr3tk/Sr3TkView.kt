package sr3tk

import moxy.MvpView
import vega.parameter.VegaParameter

/** The SR3 TK screen: the toolbar message and each parameter value read. */
interface Sr3TkView : MvpView {
    fun showTitle(message: String)

    fun updateItem(parameter: VegaParameter)
}
