/*
 * Wraps an Android BluetoothDevice as a Device that takes its name and address from it.
 */
package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import app.device.data.Device

@SuppressLint("MissingPermission")
class BluetoothDeviceInfoImpl(
        val device: BluetoothDevice,
        isEnabled: Boolean
) : Device(
        name = device.name,
        address = device.address,
        isEnabled = isEnabled
) {

    /**
     * isEnabled is ignored, so two wrappers of one address compare equal.
     */
    override fun equals(other: Any?): Boolean = other is BluetoothDeviceInfoImpl && device.address == other.device.address

    override fun hashCode(): Int = device.hashCode()
}
