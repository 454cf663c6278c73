/*
 * Wraps RxBluetooth to find nearby sensors and printers and to open serial socket connections to
 * them. Discovery merges adapter action events with wrapped devices and ends after the finished
 * action. It maps each emission to a list of zero or one device, filtered by name prefix, and the
 * scan starts on subscribe and is cancelled on completion or disposal. connectTo opens a client
 * socket, stores it for getConnection and emits a bare token.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import com.github.ivbaranov.rxbluetooth.RxBluetooth
import app.device.data.Device
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.reactivestreams.Publisher
import ru.altetro.pelbezo.core.BluetoothUnavailableException
import app.sensor.CanDeviceRepository
import app.sensor.Connection
import java.util.UUID
import java.util.concurrent.TimeUnit

class RxBluetoothRepository(context: Context) : CanDeviceRepository {

    /**
     * Standard Serial Port Profile UUID, used by both canConnect and connectTo.
     */
    private val sppUuid: UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")

    private val rxBluetooth = RxBluetooth(context)

    /**
     * Replaced on every socket connectTo yields; null until the first one.
     */
    private var connection: SocketBluetoothConnection? = null

    /**
     * Fails at once unless both rxBluetooth checks pass; else merges discovery events with wrapped
     * devices.
     */
    override fun discoverDevices(): Observable<List<Device>> {
        // Checked when the Observable is built, not when it is subscribed, so a returned stream
        // does not see a later change in adapter state.
        return if (!rxBluetooth.isBluetoothAvailable() || !rxBluetooth.isBluetoothEnabled()) {
            Observable.error(BluetoothUnavailableException())
        } else {
            // observeDiscovery emits the adapter's action strings, so the list is typed out Any to
            // merge them with devices.
            val observables = mutableListOf<Observable<out Any>>(
                rxBluetooth.observeDiscovery(),
                rxBluetooth.observeDevices()
                        .map { it.toDevice() }
            )
            // takeUntil passes the finishing action through before completing, and map turns it
            // into an empty list. For example, the started action gives [], a device named
            // ThermoFleet-7 gives [it], and finished gives [] followed by completion. Lists are
            // not accumulated.
            Observable.merge(observables)
                    .takeUntil { it.isDeviceDiscoveryFinished() }
                    .map { it.filterDeviceResults() }
                    .doOnSubscribe { startDeviceDiscovery(it) }
                    .doOnComplete { cancelDeviceDiscovery() }
                    .doOnDispose { cancelDeviceDiscoveryOnDispose() }
        }
    }

    override fun canConnect(device: Device): Boolean {
        // Unlike the Rx methods, this throws synchronously; a Device that is not a
        // BluetoothDeviceInfoImpl fails the cast.
        if (!rxBluetooth.isBluetoothAvailable() || !rxBluetooth.isBluetoothEnabled()) {
            throw BluetoothUnavailableException()
        }
        return rxBluetooth.canConnect((device as BluetoothDeviceInfoImpl).device, sppUuid)
    }

    override fun getConnection(): Connection? = connection

    override fun connectTo(device: Device): Single<Any> {
        return if (!rxBluetooth.isBluetoothAvailable() || !rxBluetooth.isBluetoothEnabled()) {
            Single.error(BluetoothUnavailableException())
        } else {
            // doOnSuccess runs before map, so getConnection already returns the new socket when
            // the token is emitted; any error resubscribes after 500 ms, with no attempt limit
            // here.
            rxBluetooth.connectAsClient((device as BluetoothDeviceInfoImpl).device, sppUuid)
                    .doOnSuccess { it.storeConnection() }
                    .map { it.toConnectionToken() }
                    .retryWhen { it.retryDelay() }
        }
    }

    /**
     * Same flow as discoverDevices, but kept devices must carry a printer name prefix.
     */
    override fun discoverPrinters(): Observable<List<Device>> {
        return if (!rxBluetooth.isBluetoothAvailable() || !rxBluetooth.isBluetoothEnabled()) {
            Observable.error(BluetoothUnavailableException())
        } else {
            val observables = mutableListOf<Observable<out Any>>(
                    rxBluetooth.observeDiscovery(),
                    rxBluetooth.observeDevices()
                            .map { it.toPrinterDevice() }
            )
            Observable.merge(observables)
                    .takeUntil { it.isPrinterDiscoveryFinished() }
                    .map { it.filterPrinterResults() }
                    .doOnSubscribe { startPrinterDiscovery(it) }
                    .doOnComplete { cancelPrinterDiscovery() }
                    .doOnDispose { cancelPrinterDiscoveryOnDispose() }
        }
    }

    /**
     * Start and cancel share the isDiscovering() guard, so startDiscovery() and
     * cancelDiscovery() run only when the state needs them.
     */
    private fun startPrinterDiscovery(disposable: Disposable) {
        if (!rxBluetooth.isDiscovering()) {
            rxBluetooth.startDiscovery()
        }
    }

    private fun cancelPrinterDiscovery() {
        if (rxBluetooth.isDiscovering()) {
            rxBluetooth.cancelDiscovery()
        }
    }

    private fun cancelPrinterDiscoveryOnDispose() {
        if (rxBluetooth.isDiscovering()) {
            rxBluetooth.cancelDiscovery()
        }
    }

    /**
     * Discovery action strings are not Devices and so always yield an empty list.
     */
    private fun Any.filterPrinterResults(): List<Device> = if (this is Device && this.matchesPrinter()) {
        listOf(this)
    } else {
        emptyList()
    }

    private fun BluetoothDevice.toPrinterDevice(): BluetoothDeviceInfoImpl = BluetoothDeviceInfoImpl(this, true)

    /**
     * Detects the finished action by comparing the emission's text with the adapter constant.
     */
    private fun Any.isPrinterDiscoveryFinished(): Boolean = toString() == BluetoothAdapter.ACTION_DISCOVERY_FINISHED

    private fun BluetoothDevice.toDevice(): BluetoothDeviceInfoImpl = BluetoothDeviceInfoImpl(this, true)

    /**
     * Case-sensitive prefix test where a null name never matches, so "ThermoFleet 2" passes and
     * "thermofleet 2" does not.
     */
    private fun Device.matchesDevice(): Boolean =
            DeviceNameFilters.deviceNamePrefixes.any { name?.startsWith(it) == true }

    private fun Device.matchesPrinter(): Boolean =
            DeviceNameFilters.printerNamePrefixes.any { name?.startsWith(it) == true }

    private fun Any.isDeviceDiscoveryFinished(): Boolean = toString() == BluetoothAdapter.ACTION_DISCOVERY_FINISHED

    private fun startDeviceDiscovery(disposable: Disposable) {
        if (!rxBluetooth.isDiscovering()) {
            rxBluetooth.startDiscovery()
        }
    }

    /**
     * Runs on normal completion after the finished action, and is skipped if the adapter has
     * already stopped scanning.
     */
    private fun cancelDeviceDiscovery() {
        if (rxBluetooth.isDiscovering()) {
            rxBluetooth.cancelDiscovery()
        }
    }

    private fun cancelDeviceDiscoveryOnDispose() {
        if (rxBluetooth.isDiscovering()) {
            rxBluetooth.cancelDiscovery()
        }
    }

    private fun Any.filterDeviceResults(): List<Device> = if (this is Device && this.matchesDevice()) {
        listOf(this)
    } else {
        emptyList()
    }

    /**
     * The token carries no data; callers learn only that the connection succeeded and read it
     * through getConnection.
     */
    private fun BluetoothSocket.toConnectionToken() = Any()

    private fun BluetoothSocket.storeConnection() {
        connection = SocketBluetoothConnection(this)
    }

    /**
     * Each error is re-emitted 500 ms later, and that emission makes retryWhen resubscribe to the
     * connect call.
     */
    private fun Flowable<Throwable>.retryDelay(): Publisher<*> = delay(500L, TimeUnit.MILLISECONDS)
}
