package app.sensor

import app.device.data.Device
import io.reactivex.Observable
import io.reactivex.Single
import java.io.IOException

interface CanDeviceRepository {
    fun getConnection(): Connection?
    @Throws(IOException::class)
    fun send(data: Device): Boolean
    fun getConnectedDevices(): Observable<List<Device>>
    fun readValue(sensor: Device): Single<Any>
    fun getAvailableDevices(): Observable<List<Device>>
}
