/*
 * Passes device and printer discovery, connection, password authorization and transport selection
 * straight to DeviceConnector. It adds no schedulers, so each stream runs on whatever thread the
 * repository or the subscriber picks.
 */
package app.device

import app.device.data.Device
import app.pelbezo.repo.DeviceConnector
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class DeviceListInteractor(private val deviceListRepository: DeviceConnector) {

    fun observeDevices(): Observable<List<Device>> {
        return deviceListRepository.getDevices()
    }

    fun observePrinters(): Observable<List<Device>> {
        return deviceListRepository.getPrinters()
    }

    fun connectToDevice(device: Device): Completable {
        return deviceListRepository.connectToDevice(device)
    }

    /**
     * The password goes to connectWithPassword unchanged, and this class neither checks nor stores
     * it.
     */
    fun authorizeDevice(device: Device, password: String): Completable {
        return deviceListRepository.connectWithPassword(device, password)
    }

    fun checkDeviceStatus(device: Device): Single<Boolean> {
        return deviceListRepository.canConnect(device)
    }

    fun getMode(): Int {
        return deviceListRepository.getCurrentMode()
    }

    /**
     * selectTcp and selectBluetooth return nothing, so callers get no result from the
     * repository.
     */
    fun selectTcp() {
        // selectTcp calls resetService and selectBluetooth calls disconnect, and neither call is
        // told which transport was picked.
        deviceListRepository.resetService()
    }

    fun selectBluetooth() {
        deviceListRepository.disconnect()
    }


}
