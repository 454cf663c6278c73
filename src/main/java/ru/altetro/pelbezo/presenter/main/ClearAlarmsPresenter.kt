/*
 * Sends a clear-alarms command through DeviceGateway and reports the outcome as the title of a
 * ClearAlarmsView dialog. A true result also reports the action through ChangeSettingsInteractor,
 * ignoring that call's errors; a false result shows a failure title. Errors turn into a
 * connection-lost broadcast for IOException, nothing at all for UnsupportedParameterException, and
 * a title with the message otherwise.
 */
package ru.altetro.pelbezo.presenter.main

import alarms.ClearAlarmsView
import android.annotation.SuppressLint
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.ChangeSettingsInteractor
import app.device.DeviceGateway
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import moxy.InjectViewState
import moxy.MvpPresenter
import app.navigation.ApiAuthIntent
import ru.altetro.pelbezo.core.UnsupportedParameterException
import app.navigation.Router
import java.io.IOException

@InjectViewState
class ClearAlarmsPresenter(
    private val mVegaInteractor: DeviceGateway,
    private val mBroadcastManager: LocalBroadcastManager,
    private val mApiAnalyticsInteractor: ChangeSettingsInteractor,
    private val router: Router
) : MvpPresenter<ClearAlarmsView>() {

    override fun attachView(view: ClearAlarmsView?) {
        super.attachView(view)
        // The busy flag is reset on every attach, not only the first.
        mVegaInteractor.busyFlag.set(false)
    }

    @SuppressLint("CheckResult")
    fun clearAlarms() {
        // The subscription is not kept, so detaching the view does not cancel a command already in
        // flight.
        mVegaInteractor.clearAlarms()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                onClearResult(it)
            }, { t ->
                // игнорируем ошибку неподдерживаемого параметра
                onClearError(t)
            })
    }

    private fun onClearResult(result: Boolean) {
        if (result) {
            viewState.showTitle("Команда успешно выполнена")
            mApiAnalyticsInteractor.sendClearAlarms().subscribe({}, {})
        } else viewState.showTitle("Ошибка выполнения команды")
    }

    private fun onClearError(t: Throwable) {
        if (t !is UnsupportedParameterException) when (t) {
            is IOException -> sendConnectionLostBroadcast()
            else -> viewState.showTitle(t.message ?: "Ошибка")
        }
    }

    private fun sendConnectionLostBroadcast() {
        mBroadcastManager.sendBroadcast(Intent("ru.altetro.pelbezo.ACTION_CONNECTION_LOST"))
    }

    fun close() {
        viewState.dismissDialog()
    }

    fun navigateBack(){
        // Leaves through the router to ApiAuthIntent, whereas close only dismisses the dialog.
        router.navigateTo(ApiAuthIntent())
    }
}
