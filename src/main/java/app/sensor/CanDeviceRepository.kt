package app.sensor

import app.device.data.Device
import o6.m_2
import o6.s_2
import java.io.IOException

interface CanDeviceRepository {
    fun getConnection(): Connection?
    @Throws(IOException::class)
    fun send(data: Device): Boolean
    fun getConnectedDevices(): m_2<List<Device>>
    fun readValue(sensor: Device): s_2<Any>
    fun getAvailableDevices(): m_2<List<Device>>
}
