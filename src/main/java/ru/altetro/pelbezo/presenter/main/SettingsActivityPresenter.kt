/*
 * Handles connection loss for the settings activity. While a view is attached, it listens for the
 * connection-lost local broadcast. It then either reconnects at once, when auto-login is on and a
 * session exists, or asks the view to show a dialog. connect and reconnect both mark the gateway
 * busy, fire reloadEvent and wait on responseEvent. Only one wait is kept, and its first true
 * value ends it and navigates.
 */
package ru.altetro.pelbezo.presenter.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.Router
import ru.altetro.pelbezo.App
import settings.SettingsManager
import settingsscreen.SettingsActivityView

@InjectViewState
class SettingsActivityPresenter(private val vegaInteractor: DeviceGateway, private val mRouter: Router,
                                private val mBroadcastManager: LocalBroadcastManager, private val settingsManager: SettingsManager)
    : MvpPresenter<SettingsActivityView>() {

    /**
     * At most one wait on responseEvent exists; each connect or reconnect disposes the previous
     * one before subscribing again.
     */
    private var pendingSubscription: Disposable? = null

    override fun attachView(view: SettingsActivityView?) {
        super.attachView(view)
        // The receiver is registered only between attach and detach, so a broadcast sent while no
        // view is attached is not handled here.
        this.mBroadcastManager.registerReceiver(connectionLostReceiver, connectionLostFilter)
    }

    override fun detachView(view: SettingsActivityView?) {
        super.detachView(view)
        this.mBroadcastManager.unregisterReceiver(connectionLostReceiver)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setupMenu()
    }

    private val connectionLostFilter: IntentFilter = IntentFilter("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")
    private val connectionLostReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (settingsManager.isAutoLogin && App.instance.session != null) {
                // Passing false keeps the stored session and access token.
                connect(false)
            } else {
                viewState.showConnectionLostDialog()
            }
        }
    }

    fun connect(newConnection: Boolean) {
        if (newConnection) {
            // A new connection drops the stored session and token first.
            App.instance.session = null
            App.instance.accessToken = null
        }
        // While this flag is true, loadNextParameter in SettingsPresenter and loadNext in
        // Sr3_tkPresenter issue no requests; both presenters reset it to false on attach.
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())

        pendingSubscription?.dispose()
        // False values are ignored, so the subscription stays until a true value arrives or
        // another call replaces it.
        pendingSubscription = vegaInteractor.responseEvent.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onConnectResult(it) }
    }

    private fun onConnectResult(isResponseCaught: Boolean) {
        if (isResponseCaught) {
            // Released first, as in onReconnectResult: responseEvent turns true again after every
            // later request, and each would reset the link and open the main screen once more.
            pendingSubscription?.dispose()
            // The link is reset before the main screen opens.
            vegaInteractor.resetService()
            mRouter.navigateToMain()
        }
    }

    fun onConnectionLostDialogDismissed() {
        viewState.hideConnectionLostDialog()
    }

    fun reconnect() {
        vegaInteractor.busyFlag.set(true)
        vegaInteractor.reloadEvent.onNext(Any())

        pendingSubscription?.dispose()
        pendingSubscription = vegaInteractor.responseEvent
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onReconnectResult(it) }
    }

    private fun onReconnectResult(isResponseCaught: Boolean) {
        if (isResponseCaught) {
            // Unlike onConnectResult, the service is not reset here; the settings screen is simply
            // opened again.
            pendingSubscription?.dispose()
            mRouter.navigateToSettings()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any wait still pending when the presenter is destroyed.
        pendingSubscription?.dispose()
    }

}
