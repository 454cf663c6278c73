package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import c2.c_2
import devices.Device
import o6.h_2
import o6.m_2
import o6.s_2
import org.reactivestreams.Publisher
import ru.altetro.pelbezo.core.BluetoothUnavailableException
import s6.b_2
import app.sensor.CanDeviceRepository
import app.sensor.Connection
import java.util.UUID
import java.util.concurrent.TimeUnit

class RxBluetoothRepository(context: Context) : CanDeviceRepository {

    /**
     * Standard Serial Port Profile UUID, used by both send and readValue.
     */
    private val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")

    private val rxBluetooth = c_2(context)

    /**
     * Replaced on every socket readValue yields; null until the first one.
     */
    private var connection: SocketBluetoothConnection? = null

    /**
     * Fails at once unless both rxBluetooth checks pass; otherwise merges k() items with wrapped
     * devices.
     */
    override fun getConnectedDevices(): m_2<List<Device>> {
        return if (!rxBluetooth.f() || !rxBluetooth.g()) {
            m_2.s(BluetoothUnavailableException())
        } else {
            val observables = mutableListOf<m_2<out Any>>(
                rxBluetooth.k().g(Any::class.java),
                rxBluetooth.j()
                        .D { it.toDevice() }
                        .g(Any::class.java)
            )
            // Each merged item becomes a list of at most one matching device; action strings give
            // empty lists.
            m_2.E(observables)
                    .R { it.isDeviceDiscoveryFinished() }
                    .D { it.filterDeviceResults() }
                    .p { startDeviceDiscovery(it) }
                    .q { cancelDeviceDiscovery() }
                    .m { cancelDeviceDiscoveryOnDispose() }
        }
    }

    /**
     * Throws rather than returning false when the checks fail; a device of any other type fails
     * the cast.
     */
    override fun send(device: Device): Boolean {
        if (!rxBluetooth.f() || !rxBluetooth.g()) {
            throw BluetoothUnavailableException()
        }
        return rxBluetooth.b((device as BluetoothDeviceInfoImpl).device, sppUuid)
    }

    override fun getConnection(): Connection? = connection

    /**
     * The same cast rule applies; storeConnection runs before mapping, so getConnection sees the
     * socket while subscribers receive only a fresh Any.
     */
    override fun readValue(device: Device): s_2<Any> {
        return if (!rxBluetooth.f() || !rxBluetooth.g()) {
            s_2.l(BluetoothUnavailableException())
        } else {
            rxBluetooth.d((device as BluetoothDeviceInfoImpl).device, sppUuid)
                    .k { it.storeConnection() }
                    .r { it.toConnectionToken() }
                    .u { it.retryDelay() }
        }
    }

    /**
     * Same flow as getConnectedDevices, but kept devices must carry a printer name prefix.
     */
    override fun getAvailableDevices(): m_2<List<Device>> {
        return if (!rxBluetooth.f() || !rxBluetooth.g()) {
            m_2.s(BluetoothUnavailableException())
        } else {
            val observables = mutableListOf<m_2<out Any>>(
                    rxBluetooth.k().g(Any::class.java),
                    rxBluetooth.j()
                            .D { it.toPrinterDevice() }
                            .g(Any::class.java)
            )
            m_2.E(observables)
                    .R { it.isPrinterDiscoveryFinished() }
                    .D { it.filterPrinterResults() }
                    .p { startPrinterDiscovery(it) }
                    .q { cancelPrinterDiscovery() }
                    .m { cancelPrinterDiscoveryOnDispose() }
        }
    }

    /**
     * Start and cancel share the h() guard, so l() and c() run only when the state needs them.
     */
    private fun startPrinterDiscovery(disposable: b_2) {
        if (!rxBluetooth.h()) {
            rxBluetooth.l()
        }
    }

    private fun cancelPrinterDiscovery() {
        if (rxBluetooth.h()) {
            rxBluetooth.c()
        }
    }

    private fun cancelPrinterDiscoveryOnDispose() {
        if (rxBluetooth.h()) {
            rxBluetooth.c()
        }
    }

    private fun Any.filterPrinterResults(): List<Device> = if (this is Device && this.matchesPrinter()) {
        listOf(this)
    } else {
        emptyList()
    }

    /**
     * Every found device is wrapped as enabled, and name filtering happens later.
     */
    private fun BluetoothDevice.toPrinterDevice(): BluetoothDeviceInfoImpl = BluetoothDeviceInfoImpl(this, true)

    /**
     * An item matches only when its string form equals the discovery-finished action.
     */
    private fun Any.isPrinterDiscoveryFinished(): Boolean = toString() == BluetoothAdapter.ACTION_DISCOVERY_FINISHED

    private fun BluetoothDevice.toDevice(): BluetoothDeviceInfoImpl = BluetoothDeviceInfoImpl(this, true)

    private fun Device.matchesDevice(): Boolean =
            DeviceNameFilters.deviceNamePrefixes.any { name?.startsWith(it) == true }

    private fun Device.matchesPrinter(): Boolean =
            DeviceNameFilters.printerNamePrefixes.any { name?.startsWith(it) == true }

    private fun Any.isDeviceDiscoveryFinished(): Boolean = toString() == BluetoothAdapter.ACTION_DISCOVERY_FINISHED

    private fun startDeviceDiscovery(disposable: b_2) {
        if (!rxBluetooth.h()) {
            rxBluetooth.l()
        }
    }

    private fun cancelDeviceDiscovery() {
        if (rxBluetooth.h()) {
            rxBluetooth.c()
        }
    }

    private fun cancelDeviceDiscoveryOnDispose() {
        if (rxBluetooth.h()) {
            rxBluetooth.c()
        }
    }

    private fun Any.filterDeviceResults(): List<Device> = if (this is Device && this.matchesDevice()) {
        listOf(this)
    } else {
        emptyList()
    }

    private fun BluetoothSocket.toConnectionToken() = Any()

    private fun BluetoothSocket.storeConnection() {
        connection = SocketBluetoothConnection(this)
    }

    private fun h_2<Throwable>.retryDelay(): Publisher<*> = o(500L, TimeUnit.MILLISECONDS)
}
