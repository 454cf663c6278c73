package hou

import moxy.MvpView
import vega.parameter.VegaParameter

/** The HOU screen: the toolbar message and the whole parameter list after each read. */
interface HouView : MvpView {
    fun showTitle(message: String)

    fun showParameters(parameter: List<VegaParameter>)
}
