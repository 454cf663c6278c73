/*
 * Coordinates the main activity. It syncs parameters once, when the first view attaches, and
 * builds the menu afterwards. While a view is attached, it listens for the app-wide
 * connection-lost broadcast, and it also handles logout and two dialogs. On connection loss it
 * either logs out silently, when auto-login is on and a session exists, or asks the view to show a
 * dialog.
 */
package ru.altetro.pelbezo.presenter.main

import activity.MainActivityView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ConnectionStatusUpdater
import app.device.DeviceGateway
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import ru.altetro.pelbezo.App
import settings.SettingsManager

@InjectViewState
class MainActivityPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mRouter: Router,
    private val mBroadcastManager: LocalBroadcastManager,
    private val dynamicMenuInteractor: ConnectionStatusUpdater,
    private val settingsManager: SettingsManager
) : MvpPresenter<MainActivityView>() {

    private var loadDisposable: Disposable? = null


    /**
     * Registered only between attachView and detachView, so a broadcast sent while no view is
     * attached is not received here.
     */
    private val connectionLostReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (settingsManager.isAutoLogin && App.instance.session != null) {
                // Passing false keeps App's session and access token; only the service is reset
                // and the router moves to login.
                logout(false)
            } else viewState.showConnectionLostDialog()
        }
    }

    private val connectionLostFilter = IntentFilter("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")

    override fun attachView(view: MainActivityView?) {
        super.attachView(view)
        mBroadcastManager.registerReceiver(connectionLostReceiver, connectionLostFilter)
    }

    override fun detachView(view: MainActivityView?) {
        super.detachView(view)
        mBroadcastManager.unregisterReceiver(connectionLostReceiver)
    }

    /**
     * With clearSession true, the stored session and access token are dropped before the service
     * reset and the move to the login screen.
     */
    fun logout(clearSession: Boolean) {
        if (clearSession) {
            App.instance.session = null
            App.instance.accessToken = null
        }
        vegaInteractor.resetService()
        mRouter.navigateToLogin()
    }

    fun onConnectionLostDialogDismissed() {
        viewState.hideConnectionLostDialog()
    }

    fun onDisconnectDialogDismissed() {
        viewState.hideDisconnectDialog()
    }

    fun showDisconnectDialog() {
        viewState.showDisconnectDialog()
    }

    /**
     * The sync runs once per presenter, on the first attach. The main screen appears only on
     * completion or an error; an error leaves the links it did not read as they were.
     */
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        loadDisposable = dynamicMenuInteractor.syncParams()
            .doOnComplete {
                onReady()
            }
            .subscribe(
                {
                    onLoadComplete()
                },
                { onLoadError(it) }
            )

    }

    private fun onReady() {
        viewState.setupMenu()
    }

    private fun onLoadComplete() {

    }

    /**
     * The error is not shown; the menu is built just as on success.
     */
    private fun onLoadError(e: Throwable) {
        onReady()
    }
}
