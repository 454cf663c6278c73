/*
 * Connects to devices over whichever transport SourceSelector currently selects, and exposes
 * discovery of devices and printers. Both connect methods open the link through deviceRepository,
 * put a fresh remote source into service, store the block IMEI in settings, and on success record
 * the device and the password, or null, on App.instance. disconnect and resetService switch the
 * selector to Bluetooth or TCP. Every stream works on io and delivers on the main thread.
 */
package app.pelbezo.repo

import app.device.data.Device
import app.sensor.DeviceCommands
import app.sensor.Parameter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import settings.SettingsManager
import ru.altetro.pelbezo.App
import vega.parameter.SourceSelector

class DeviceConnector(
    private val serviceFactory: SourceSelector,
    private val settings: SettingsManager,
) {
    /**
     * Assigned inside each connect chain before its first use there. The later !! steps rely on
     * that order, and the field stays null until a connect gets that far.
     */
    private var service: DeviceCommands? = null
    /**
     * Holds the deviceRepository taken at construction. disconnect and resetService re-read it after
     * each select, so any new select call needs the same re-read.
     */
    private var deviceRepository = serviceFactory.getDeviceRepository()

    /**
     * The lambda reads deviceRepository when subscribed, unlike the connect and discovery methods,
     * which take it when called.
     */
    fun canConnect(device: Device): Single<Boolean> =
        Single.create<Boolean> {
            it.onSuccess(deviceRepository.canConnect(device))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun disconnect() {
        serviceFactory.selectBluetooth()
        deviceRepository = serviceFactory.getDeviceRepository()
    }

    fun resetService() {
        serviceFactory.selectTcp()
        deviceRepository = serviceFactory.getDeviceRepository()
    }

    /**
     * The ping reply feeds both parseImei and encryptPassword, and the encrypted value goes to
     * connect. accessToken is cleared because no password is used.
     */
    fun connectToDevice(device: Device): Completable =
        deviceRepository.connectTo(device)
            .flatMap {
                service = serviceFactory.getRemoteSource()
                service!!.ping()
            }
            .flatMap {
                settings.blockImei = service!!.parseImei(it)
                service!!.encryptPassword(it)
            }
            .flatMapCompletable {
                service!!.connect(it, 0)
            }
            .doOnComplete {
                App.instance.session = device
                App.instance.accessToken = null
            }
            .doOnError {
                // mode 0 is Bluetooth
                if (serviceFactory.mode == 0) serviceFactory.release()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun connectWithPassword(device: Device, password: String): Completable =
        deviceRepository.connectTo(device)
            .flatMap {
                service = serviceFactory.getRemoteSource()
                service!!.authenticate(password)
            }
            .flatMap {
                // Here the IMEI is requested as a parameter after authenticate, instead of being
                // parsed from a ping reply.
                val parameter =
                    Parameter(id = "5", length = "16", type = "String", name = "IMEI")
                service!!.requestParameter(parameter)
            }
            .flatMapCompletable {
                settings.blockImei = it.getValue()
                Completable.complete()
            }
            .doOnComplete {
                App.instance.session = device
                App.instance.accessToken = password
            }
            .doOnError {
                // mode 0 is Bluetooth
                if (serviceFactory.mode == 0) serviceFactory.release()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getCurrentMode() = serviceFactory.mode

    /**
     * The stream binds to deviceRepository at call time, so after disconnect or resetService
     * callers must call again to discover on the new transport.
     */
    fun getDevices(): Observable<List<Device>> =
        deviceRepository.discoverDevices()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getPrinters(): Observable<List<Device>> =
        deviceRepository.discoverPrinters()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
