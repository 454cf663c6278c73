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
    private var service: DeviceCommands? = null
    /**
     * Holds the localCache taken at construction. disconnect and resetService re-read it after
     * each select, so any new select call needs the same re-read.
     */
    private var deviceList = serviceFactory.getLocalCache()

    fun pingDevice(device: Device): Single<Boolean> =
        Single.create<Boolean> {
            it.onSuccess(deviceList.send(device))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun disconnect() {
        serviceFactory.selectPrimary()
        deviceList = serviceFactory.getLocalCache()
    }

    fun resetService() {
        serviceFactory.selectSecondary()
        deviceList = serviceFactory.getLocalCache()
    }

    fun connectToDevice(device: Device): Completable =
        deviceList.readValue(device)
            .flatMap {
                // service is assigned in this first step and every later step dereferences it with
                // !!, so this step must stay ahead of them.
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
        deviceList.readValue(device)
            .flatMap {
                // Same ordering rule as connectToDevice: service must be set before the later !!
                // uses.
                service = serviceFactory.getRemoteSource()
                service!!.authenticate(password)
            }
            .flatMap {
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
                // accessToken holds the password on this path, while connectToDevice sets it to
                // null. session is set on both paths.
                App.instance.accessToken = password
            }
            .doOnError {
                // mode 0 is Bluetooth
                if (serviceFactory.mode == 0) serviceFactory.release()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getCurrentMode() = serviceFactory.mode

    fun getDevices(): Observable<List<Device>> =
        deviceList.getConnectedDevices()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getPrinters(): Observable<List<Device>> =
        deviceList.getAvailableDevices()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
