/*
 * Runs the API authorization flow. On the first view attach it puts ApiAuthScreen into the router.
 * While a view is attached, it listens for a local connection-lost broadcast. When that broadcast
 * arrives, it either resets the device service through disconnect or shows progress, depending on
 * the auto-login setting and whether a session exists. disconnect can clear the saved session and
 * token, then resets the service and finishes the router chain.
 */
package ru.altetro.pelbezo.presenter.api

import settings.SettingsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.device.DeviceGateway
import app.navigation.ApiAuthScreen
import app.view.CommonView
import app.navigation.Router
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.altetro.pelbezo.App
import androidx.localbroadcastmanager.content.LocalBroadcastManager

@InjectViewState
class ApiAuthActivityPresenter(
    private val vegaInteractor: DeviceGateway,
    private val mRouter: Router,
    private val mBroadcastManager: LocalBroadcastManager,
    private val settingsManager: SettingsManager,
) : MvpPresenter<CommonView>() {

    /**
     * Обработчик события потери соединения.
     *
     * Если настройка включена и устройство сохранено -> отключаемся без сброса сохранённых данных.
     * Иначе показываем прогресс.
     */
    private val connectionLostReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when {
                settingsManager.isAutoLogin && App.instance.session != null -> {
                    disconnect(false)
                }
                else -> {
                    viewState.showProgress()
                }
            }
        }
    }

    /**
     * Only local broadcasts with exactly this action string reach connectionLostReceiver.
     */
    private val connectionLostFilter = IntentFilter("ru.altetro.pelbezo.ACTION_CONNECTION_LOST")

    override fun attachView(view: CommonView?) {
        super.attachView(view)
        // The receiver is registered here and removed in detachView, so connection-lost broadcasts
        // are handled only while a view is attached.
        mBroadcastManager.registerReceiver(connectionLostReceiver, connectionLostFilter)
    }

    override fun detachView(view: CommonView?) {
        super.detachView(view)
        mBroadcastManager.unregisterReceiver(connectionLostReceiver)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Moxy calls this once per presenter, so a recreated view does not push ApiAuthScreen a
        // second time.
        mRouter.replaceScreen(ApiAuthScreen())
    }

    /**
     * authFailed true drops the saved session and access token first. The connection-lost path
     * passes false and keeps them, which lets DeviceListPresenter.attachView resume that session
     * later.
     */
    fun disconnect(authFailed: Boolean) {
        if (authFailed) {
            App.instance.let {
                it.session = null
                it.accessToken = null
            }
        }
        vegaInteractor.resetService()
        // The service reset and finishChain run in both cases, whether or not the credentials were
        // cleared.
        mRouter.finishChain()
    }

    /**
     * This only hides the progress indicator; no error text reaches the view.
     */
    fun showAuthError() {
        viewState.hideProgress()
    }

    fun navigateBack() {
        mRouter.exit()
    }
}
