/*
 * Controls device discovery and connection for the device list. startSearch streams found devices
 * into the view. connectDevice and connectWithPassword open a connection and, on success, make
 * MainIntent the new root. While a saved session exists, failed connects are retried on the
 * main-thread handler every 30 seconds up to maxRetries; otherwise the saved session and token are
 * cleared. Search and connect share connectionDisposable, which cancelSearch disposes, so starting
 * one stops the other. attachView resumes a saved session, and onDestroy drops every pending
 * handler callback.
 */
package ru.altetro.pelbezo.presenter.device_list

import android.os.Handler
import android.os.Looper
import app.device.DeviceListInteractor
import app.device.data.Device
import app.devices.DeviceListView
import app.navigation.MainIntent
import app.navigation.Router
import io.reactivex.disposables.Disposable
import logging.Logger
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.thermofleet.R
import ru.altetro.pelbezo.App
import ru.altetro.pelbezo.core.BluetoothUnavailableException
import ru.altetro.pelbezo.core.ConnectionFailedException
import ru.altetro.pelbezo.core.VegaException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@InjectViewState
class DeviceListPresenter(
    private val deviceListInteractor: DeviceListInteractor,
    private val router: Router
) : MvpPresenter<DeviceListView>() {

    /**
     * The device that connectWithPassword authorizes against. It is read with !!, so selectDevice,
     * connectDeviceWithPassword, connectDevice or attachView must set it first.
     */
    private var device: Device? = null

    /**
     * Attempt number shown in the loader. It is 0 after a success and grows by one on each retry
     * and on each attach that resumes a session.
     */
    private var retryCount = 0
    /**
     * Runs retries, refreshes and view steps on the main thread. removeCallbacksAndMessages(null)
     * cancels every pending one at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Shared by the search stream and both connect streams, so only one of them runs at a time.
     */
    private var connectionDisposable: Disposable? = null

    private var delegateDisposable: Disposable? = null

    /**
     * Set by suppressReconnect. The next successful connect then skips navigation once and clears
     * this flag.
     */
    private var skipReconnect: Boolean = false

    /**
     * 30 000 ms between connect retries.
     */
    private val retryDelayMillis = TimeUnit.SECONDS.toMillis(30)
    /**
     * Retries are allowed while retryCount <= 9. For example, a session resumed in attachView
     * starts at 1, failures raise it to 10, and the failure at 10 stops retrying: ten attempts in
     * all.
     */
    private val maxRetries = 10

    override fun attachView(view: DeviceListView?) {
        super.attachView(view)
        val session = App.instance.session
        if (session != null) {
            // Each attach that finds a saved session counts as one attempt. With no session,
            // nothing is started.
            retryCount++
            if (App.instance.accessToken != null) {
                // connectWithPassword reads the device field, so it is set from the session first;
                // connectDevice sets it itself.
                device = session
                connectWithPassword(
                    App.instance.accessToken!!,
                    retryCount,
                )
            } else {
                connectDevice(session, retryCount)
            }
        }
    }

    override fun detachView(view: DeviceListView?) {
        // cancelSearch runs before super.detachView, so the view-state calls that its dispose
        // triggers are made while this view is still attached.
        cancelSearch()
        super.detachView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending retries and delayed refreshes so none of them fires after the presenter is
        // gone.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        viewState.setCurrentMode(deviceListInteractor.getMode())

        // Posting defers the first refresh until after onFirstViewAttach returns.
        mainHandler.post { refreshState() }
    }

    fun resetConnection() {
        cancelSearch()
        // A pending connect retry goes with the old connection.
        mainHandler.removeCallbacksAndMessages(null)
        // Without a session, a connect failure that is still in flight clears credentials instead
        // of scheduling a retry.
        App.instance.let {
            it.session = null
            it.accessToken = null
        }
        deviceListInteractor.selectTcp()
        // The refresh waits 1800 ms after selectTcp.
        mainHandler.postDelayed({
            refreshState()
        }, 1800)
    }

    fun refreshState() {
        // Both steps are posted in order, so the list is cleared before discovery is requested,
        // and both run on the main thread whoever calls this.
        mainHandler.post {
            showSearching()
        }
        mainHandler.post {
            viewState.requestDiscover()
        }
    }

    fun startSearch() {
        // This also stops a connect in progress, since the connect streams share
        // connectionDisposable.
        cancelSearch()
        connectionDisposable = deviceListInteractor.observeDevices()
            .doOnSubscribe {
                viewState.showProgress(R.string.search)
                viewState.setRefresherVisibility(true)
                // The mode switch is locked and unlocked only in mode 1 (TCP).
                if (deviceListInteractor.getMode() == 1) {
                    viewState.toggleModeSwitchEnabled(false)
                }
            }
            .doFinally {
                viewState.setRefresherVisibility(false)
                viewState.showProgress(R.string.search_cancel)
                viewState.applyFilter("")
                if (deviceListInteractor.getMode() == 1) {
                    viewState.toggleModeSwitchEnabled(true)
                }
                cancelSearch()
            }
            .subscribe({ viewState.addDevices(it) }, {
                if (it is BluetoothUnavailableException) {
                    viewState.toggleBluetoothDialog(true)
                } else viewState.showProgress(R.string.error_connection)
                it.printStackTrace()
            })
    }

    fun connectDeviceWithPassword(
        device: Device,
        password: String,
        retryNum: Int? = null,
    ) {
        // Stored before delegating because connectWithPassword reads the device from this field.
        this.device = device
        connectWithPassword(password, retryNum)
    }

    fun closeHostDialog() {
        viewState.hideHostDialog()
    }

    fun connectDevice(
        device: Device,
        retryNum: Int? = null,
    ) {
        this.device = device
        cancelSearch()
        connectionDisposable = deviceListInteractor.connectToDevice(device)
            .doOnSubscribe {
                viewState.toggleModeSwitchEnabled(false)
                viewState.enableLoader(true, retryNum, maxRetries)
            }
            .doFinally {
                viewState.enableLoader(false, retryNum, maxRetries)
                viewState.toggleModeSwitchEnabled(true)
                cancelSearch()
            }
            .subscribe({
                // After suppressReconnect, one success is swallowed: no navigation happens,
                // retryCount stays at maxRetries, and the flag resets.
                if (!skipReconnect) {
                    viewState.showProgress(R.string.connected)
                    retryCount = 0
                    router.newRootScreen(MainIntent())
                } else skipReconnect = false
            }, {
                // A VegaException shows its own message text; every other error type maps to a
                // fixed string resource.
                when (it) {
                    is BluetoothUnavailableException ->
                        viewState.toggleBluetoothDialog(true)
                    is ConnectionFailedException -> viewState.showProgress(R.string.error_authorization)
                    is TimeoutException -> viewState.showProgress(R.string.time_out)
                    is VegaException -> viewState.showMessage(it.message!!)
                    else -> viewState.showProgress(R.string.error_connection)
                }
                Logger.exception(it)
                // A retry needs a saved session and retryCount <= 9. Otherwise the saved session
                // and token are dropped, so the next attachView will not resume them.
                if (App.instance.session != null && retryCount <= maxRetries - 1) {
                    // The new count becomes the retryNum shown by the retry's loader. The retry
                    // reuses this call's device argument.
                    retryCount++
                    mainHandler.postDelayed(
                        { connectDevice(device, retryCount) },
                        retryDelayMillis
                    )
                } else App.instance.let { app ->
                    app.session = null
                    app.accessToken = null
                }
            })
    }

    fun applyFilter(filter: String) {
        viewState.applyFilter(filter)
    }

    fun onTcpSwitchChanged(isEnabled: Boolean) {
        // Turning TCP on only asks for a host and resets nothing. Turning it off switches back to
        // Bluetooth and restarts discovery.
        if (isEnabled) {
            viewState.showHostDialog()
        } else {
            resetAndRestart()
        }
    }

    fun selectDevice(device: Device) {
        // Remembers the device so that a later connectWithPassword targets it.
        this.device = device
        viewState.showPasswordDialog()
    }

    fun navigateBackFromList() {
        router.exit()
    }

    fun closePasswordDialog() {
        viewState.hidePasswordDialog()
    }

    /**
     * Checks the device's status and runs delegate only when the check reports true. On false or
     * on an error, it turns the loader off and re-enables the mode switch. On true, both are left
     * as they are.
     */
    fun connectWithDelegate(device: Device, delegate: () -> Unit) {
        cancelSearch()
        // Any earlier status check is dropped, so at most one delegate call can be pending.
        delegateDisposable?.dispose()
        delegateDisposable = null
        delegateDisposable = deviceListInteractor.checkDeviceStatus(device)
            .doOnSubscribe {
                viewState.toggleModeSwitchEnabled(false)
                // retryNum is null because status checks are never retried.
                viewState.enableLoader(true, null, maxRetries)
            }
            .doFinally {
                delegateDisposable?.dispose()
                delegateDisposable = null
            }
            .subscribe({
                if (it) delegate()
                else {
                    viewState.enableLoader(false, null, maxRetries)
                    viewState.toggleModeSwitchEnabled(true)
                }
            }, {
                if (it is BluetoothUnavailableException) {
                    viewState.toggleBluetoothDialog(true)
                } else viewState.showProgress(R.string.error_connection)
                it.printStackTrace()
                viewState.enableLoader(false, null, maxRetries)
                viewState.toggleModeSwitchEnabled(true)
            })
    }

    private fun showSearching() {
        viewState.clearDevices()
    }

    private fun cancelSearch() {
        viewState.setRefresherVisibility(false)
        // Disposing runs the stream's doFinally, which calls back into this method; a second
        // dispose of the same handle has no effect.
        connectionDisposable?.dispose()
        connectionDisposable = null
    }

    /**
     * Same teardown as resetConnection, but it selects Bluetooth and refreshes at once instead of
     * after a delay.
     */
    private fun resetAndRestart() {
        cancelSearch()
        mainHandler.removeCallbacksAndMessages(null)
        App.instance.let {
            it.session = null
            it.accessToken = null
        }
        deviceListInteractor.selectBluetooth()
        refreshState()
    }

    fun suppressReconnect() {
        // With retryCount at maxRetries, the next connect failure skips the retry and clears the
        // session.
        retryCount = maxRetries
        skipReconnect = true
    }

    /**
     * Подключиться с паролем к выбранному устройству.
     */
    fun connectWithPassword(
        password: String,
        retryNum: Int? = null,
    ) {
        cancelSearch()
        // device must already be set by selectDevice, connectDeviceWithPassword or attachView.
        connectionDisposable = deviceListInteractor.authorizeDevice(device!!, password)
            .doOnSubscribe {
                viewState.toggleModeSwitchEnabled(false)
                viewState.enableLoader(true, retryNum, maxRetries)
            }
            .doFinally {
                viewState.enableLoader(false, retryNum, maxRetries)
                viewState.toggleModeSwitchEnabled(true)
                cancelSearch()
            }
            .subscribe({
                // Same success handling as connectDevice, including the one-time skip after
                // suppressReconnect.
                if (!skipReconnect) {
                    viewState.showProgress(R.string.connected)
                    retryCount = 0
                    router.newRootScreen(MainIntent())
                } else skipReconnect = false
            }, {
                when (it) {
                    is BluetoothUnavailableException ->
                        viewState.toggleBluetoothDialog(true)
                    is ConnectionFailedException -> viewState.showProgress(R.string.error_authorization)
                    is TimeoutException -> viewState.showProgress(R.string.time_out)
                    is VegaException -> viewState.showMessage(it.message!!)
                    else -> viewState.showProgress(R.string.error_connection)
                }
                Logger.exception(it)
                // Retries call this method again with the same password and use whatever device
                // the field holds when the retry runs.
                if (App.instance.session != null && retryCount <= maxRetries - 1) {
                    retryCount++
                    mainHandler.postDelayed({
                        connectWithPassword(
                            password,
                            retryCount
                        )
                    }, retryDelayMillis)
                } else App.instance.let { app ->
                    app.session = null
                    app.accessToken = null
                }
            })
    }
}
