package app.devices

import androidx.annotation.StringRes
import app.device.data.Device
import app.mvp.MessageView

/** The presenter's name for the device list view. */
typealias DeviceListView = SettingsView

/**
 * The device list screen as its presenter drives it; DevicesViewState keeps the calls for views
 * that attach later.
 */
interface SettingsView : MessageView {

    fun setCurrentMode(mode: Int)

    fun requestDiscover()

    fun showProgress(@StringRes resId: Int)

    fun setRefresherVisibility(visible: Boolean)

    fun toggleModeSwitchEnabled(enabled: Boolean)

    fun applyFilter(filter: String)

    fun addDevices(devices: List<Device>)

    fun toggleBluetoothDialog(enabled: Boolean)

    fun enableLoader(visible: Boolean, messageId: Int?, delay: Int)

    fun showHostDialog()

    fun hideHostDialog()

    fun showPasswordDialog()

    fun hidePasswordDialog()

    fun clearDevices()
}
