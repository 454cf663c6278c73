package app.pelbezo.repo

import app.device.data.Device
import app.sensor.DeviceCommands
import app.sensor.Parameter
import config.SettingsManager
import o6.b_2
import o6.m_2
import o6.s_2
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
    private var deviceList = serviceFactory.localCache

    fun pingDevice(device: Device): s_2<Boolean> =
        s_2.d<Boolean> {
            it.d(deviceList.send(device))
        }.y(m7.a_2.b())
            .s(r6.a_2.a())

    fun disconnect() {
        serviceFactory.selectPrimary()
        deviceList = serviceFactory.localCache
    }

    fun resetService() {
        serviceFactory.selectSecondary()
        deviceList = serviceFactory.localCache
    }

    fun connectToDevice(device: Device): b_2 =
        deviceList.readValue(device)
            .n {
                // service is assigned in this first step and every later step dereferences it with
                // !!, so this step must stay ahead of them.
                service = serviceFactory.remoteSource
                service!!.ping()
            }
            .n {
                settings.blockImei = service!!.parseImei(it)
                service!!.encryptPassword(it)
            }
            .o {
                service!!.connect(it, 0)
            }
            .h {
                App.instance.session = device
                App.instance.accessToken = null
            }
            .i {
                // mode 0 is Bluetooth
                if (serviceFactory.mode == 0) serviceFactory.release()
            }
            .s(m7.a_2.b())
            .m(r6.a_2.a())

    fun connectWithPassword(device: Device, password: String): b_2 =
        deviceList.readValue(device)
            .n {
                // Same ordering rule as connectToDevice: service must be set before the later !!
                // uses.
                service = serviceFactory.remoteSource
                service!!.authenticate(password)
            }
            .n {
                val parameter =
                    Parameter(id = "5", length = "16", type = "String", name = "IMEI")
                service!!.requestParameter(parameter)
            }
            .o {
                settings.blockImei = it.value
                b_2.e()
            }
            .h {
                App.instance.session = device
                // accessToken holds the password on this path, while connectToDevice sets it to
                // null. session is set on both paths.
                App.instance.accessToken = password
            }
            .i {
                // mode 0 is Bluetooth
                if (serviceFactory.mode == 0) serviceFactory.release()
            }
            .s(m7.a_2.b())
            .m(r6.a_2.a())

    fun getCurrentMode() = serviceFactory.mode

    fun getDevices(): m_2<List<Device>> =
        deviceList.connectedDevices
            .O(m7.a_2.b())
            .F(r6.a_2.a())

    fun getPrinters(): m_2<List<Device>> =
        deviceList.availableDevices
            .O(m7.a_2.b())
            .F(r6.a_2.a())
}
