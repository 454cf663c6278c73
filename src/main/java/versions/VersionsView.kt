package versions

import moxy.MvpView
import vega.parameter.VegaParameter

/**
 * The versions screen: the toolbar message, the list hidden while reading, and each version read.
 */
interface VersionsView : MvpView {
    fun showTitle(message: String)

    fun setContentVisible(visible: Boolean)

    fun addParameter(parameter: VegaParameter)
}
