/*
 * Declares the Moxy view of the device-settings screen, which also gets showMessage from
 * MessageView; one-shot commands use SkipStrategy, so they run only while a view is attached and
 * are never replayed.
 */
package app.devices

import androidx.annotation.StringRes
import app.device.data.Device
import app.mvp.MessageView
import moxy.viewstate.strategy.AddToEndStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndStrategy keeps every call, so a recreated view replays each setDevices or showStatus in
 * order, not only the last one.
 */
@StateStrategyType(AddToEndStrategy::class)
interface DeviceSettingsView : MessageView {

    @StateStrategyType(SkipStrategy::class)
    fun setLoading(isLoading: Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun navigateBack()

    @StateStrategyType(SkipStrategy::class)
    fun hideDialog()

    @StateStrategyType(SkipStrategy::class)
    fun showSaved()

    @StateStrategyType(SkipStrategy::class)
    fun showError()

    @StateStrategyType(SkipStrategy::class)
    fun hideProgress()

    fun setEnabled(isEnabled: Boolean)

    fun setVisible(isVisible: Boolean)

    fun showTitle(@StringRes titleRes: Int)

    fun showStatus(status: String)

    fun showConnection(isWifi: Boolean, wifiSignalLevel: Int?, mobileSignalLevel: Int)

    fun showList()

    fun setDevices(list: List<Device>)

}
