/*
 * A device whose equality and hash depend only on its address, so entries differing only in name
 * or live flag compare equal.
 */
package device.command

import app.device.data.Device

class TcpDeviceImpl(name: String, imei: String, live: Boolean = true) : Device(name, imei, live) {
    override fun equals(other: Any?): Boolean {
        return other != null && other is TcpDeviceImpl && address == other.address
    }
    override fun hashCode(): Int {
        return address.hashCode()
    }
}
