/*
 * A Moxy view contract for a prompt screen that shows a LoraDeviceStatus header, a sensor report
 * and progress text. Its commands are queued and replayed on reattach.
 */
package ui.dialogs

import androidx.annotation.StringRes
import app.model.LoraDeviceStatus
import app.model.SensorReport
import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndStrategy::class)
interface PromptView : MessageView {

    fun setLoading(loading: Boolean)

    fun showSensor( reportAlert: SensorReport)

    fun showHeader(state: LoraDeviceStatus)

    /**
     * This method takes a string resource id rather than literal text.
     */
    fun showProgress(@StringRes messageRes: Int)
}
