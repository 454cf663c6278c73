/*
 * Declares device access: an optional current connection, a connect check that can throw
 * IOException, Rx streams of discovered devices and printers, and a Single connect result.
 */
package app.sensor

import app.device.data.Device
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

interface CanDeviceRepository {
    fun getConnection(): Connection?
    @Throws(IOException::class)
    fun canConnect(device: Device): Boolean
    fun discoverDevices(): Observable<List<Device>>
    fun connectTo(device: Device): Single<Any>
    fun discoverPrinters(): Observable<List<Device>>
}
