package ibox

import moxy.MvpView
import vega.parameter.VegaParameter

/** The iBox screen: the toolbar message and each parameter value read. */
interface IBoxView : MvpView {
    fun setTitle(message: String)

    fun updateItem(parameter: VegaParameter)
}
