/*
 * Lazily builds and caches a device repository and a command source for the current mode, and the
 * command source is always built on the repository's own connection. getRemoteSource triggers
 * getDeviceRepository when no repository exists yet. release emits on the command source's
 * cancelSubject and drops it. With closeSource it also closes the repository's connection and
 * drops the repository. selectBluetooth and selectTcp switch the mode and do a full release, so
 * the next getter call rebuilds both for the new mode.
 */
package vega.parameter

import settings.SettingsManager
import android.content.Context
import app.bluetooth.CommandSender
import app.bluetooth.RxBluetoothRepository
import app.sensor.CanDeviceRepository
import app.sensor.DeviceCommands
import device.command.DeviceClient
import device.command.TcpDeviceProvider

class SourceSelector(
    private val context: Context,
    private val settingsManager: SettingsManager,
) {

    // 0 selects the Bluetooth source, 1 the TCP source at the configured host and port
    var mode: Int = 0
        private set

    private var remoteSource: DeviceCommands? = null
    private var deviceRepository: CanDeviceRepository? = null

    private val remoteLock = Any()
    private val repositoryLock = Any()

    fun getDeviceRepository(): CanDeviceRepository {
        // The fast path returns the cached repository without locking. The null check is repeated
        // inside the lock so that two racing callers build only one instance.
        deviceRepository?.let { return it }
        synchronized(repositoryLock) {
            if (deviceRepository == null) {
                deviceRepository = when (mode) {
                    0 -> RxBluetoothRepository(context)
                    1 -> {
                        val host = settingsManager.host
                        val port = settingsManager.port
                        // The TCP provider is given a DeviceClient that wraps the provider's own
                        // connection.
                        TcpDeviceProvider(host, port).apply {
                            setService(DeviceClient(getConnection()))
                        }
                    }
                    else -> null
                }
            }
        }
        return deviceRepository!!
    }

    fun getRemoteSource(): DeviceCommands {
        remoteSource?.let { return it }
        synchronized(remoteLock) {
            if (remoteSource == null) {
                // Builds the device repository first if needed, taking repositoryLock inside
                // remoteLock, and the remote source shares that repository's connection.
                val conn = getDeviceRepository().getConnection()!!
                remoteSource = when (mode) {
                    0 -> CommandSender(conn)
                    1 -> DeviceClient(conn)
                    else -> null
                }
            }
        }
        return remoteSource!!
    }

    fun release(closeSource: Boolean = false) {
        // The cancel signal goes to the old source before the reference is cleared, so anything
        // still holding that source receives it.
        remoteSource?.cancelSubject?.onNext(Any())
        synchronized(remoteLock) {
            remoteSource = null
        }
        // Without closeSource, the repository and its open connection survive, and the next
        // getRemoteSource wraps that same connection in a fresh command source.
        if (closeSource) {
            synchronized(repositoryLock) {
                deviceRepository?.getConnection()?.close()
                deviceRepository = null
            }
        }
    }

    fun selectBluetooth() {
        // Selecting the mode that is already active does nothing, so the open connection is kept.
        if (mode != 0) {
            mode = 0
            release(true)
        }
    }

    fun selectTcp() {
        if (mode != 1) {
            mode = 1
            release(true)
        }
    }
}
