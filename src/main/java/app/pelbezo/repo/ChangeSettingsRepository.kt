package app.pelbezo.repo

import app.model.AnalyticsRequest
import app.model.AnalyticsRequestWithValues
import app.scenario.remote.DataApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import settings.SettingsManager
import vega.parameter.VegaParameter
import java.util.HashMap

/**
 * Reports setting changes and alarm clears to the server (DataApi senddata), with the user and the
 * controller they were made on. Reports that could not be sent wait in memory until flushCache
 * sends them again.
 */
class ChangeSettingsRepository(
    private val mDataApi: DataApi,
    private val mSettings: SettingsManager,
) {

    private val mCache = ArrayList<AnalyticsRequestWithValues>()

    fun sendChangeSettings(id: String, subId: String, name: String, values: HashMap<String, String>): Single<Any> =
        send(request(ACTION_CHANGE_SETTINGS, id, subId, name, values))

    fun cacheChangeSettings(param: VegaParameter) {
        cache(request(ACTION_CHANGE_SETTINGS, param.id, param.subId, param.name, param.values))
    }

    fun sendClearAlarms(): Single<Any> = send(request(ACTION_CLEAR_ALARMS, "", "", "", HashMap()))

    fun cacheClearAlarms() {
        cache(request(ACTION_CLEAR_ALARMS, "", "", "", HashMap()))
    }

    /** Sends the waiting reports; those the server does not take keep waiting. */
    fun flushCache() {
        val batch = synchronized(mCache) { ArrayList(mCache) }
        if (batch.isEmpty()) return
        mDataApi.sendData(batch)
            .subscribeOn(Schedulers.io())
            .subscribe({ synchronized(mCache) { mCache.removeAll(batch) } }, { })
    }

    private fun send(request: AnalyticsRequestWithValues): Single<Any> = mDataApi.sendData(listOf(request)).map { it }

    private fun cache(request: AnalyticsRequestWithValues) {
        synchronized(mCache) { mCache.add(request) }
    }

    private fun request(action: String, id: String, subId: String, name: String, values: HashMap<String, String>) =
        AnalyticsRequestWithValues(
            AnalyticsRequest(mSettings.authHolder?.username, mSettings.blockImei, System.currentTimeMillis(), action),
            id, subId, name, values
        )

    companion object {
        const val ACTION_CHANGE_SETTINGS = "change_settings"
        const val ACTION_CLEAR_ALARMS = "clear_alarms"
    }
}
