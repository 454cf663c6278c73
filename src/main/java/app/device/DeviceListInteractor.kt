package app.device

import app.device.data.Device
import app.pelbezo.repo.DeviceConnector
import o6.b_2
import o6.m_2
import o6.s_2

/**
 * Unlike the other interactors, results are returned exactly as the repository gives them, with no
 * calls chained on.
 */
class DeviceListInteractor(private val deviceListRepository: DeviceConnector) {

    fun observeDevices(): m_2<List<Device>> {
        return deviceListRepository.getDevices()
    }

    fun observeAllDevices(): m_2<List<Device>> {
        return deviceListRepository.getPrinters()
    }

    fun removeDevice(device: Device): b_2 {
        return deviceListRepository.connectToDevice(device)
    }

    fun authorizeDevice(device: Device, password: String): b_2 {
        return deviceListRepository.connectWithPassword(device, password)
    }

    fun checkDeviceStatus(device: Device): s_2<Boolean> {
        return deviceListRepository.pingDevice(device)
    }

    fun getDeviceCount(): Int {
        return deviceListRepository.getCurrentMode()
    }

    /**
     * refreshDevices and clearDevices return nothing, so callers get no result from the
     * repository.
     */
    fun refreshDevices() {
        deviceListRepository.resetService()
    }

    fun clearDevices() {
        deviceListRepository.disconnect()
    }


}
