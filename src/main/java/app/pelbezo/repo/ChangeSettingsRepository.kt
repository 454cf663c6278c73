package app.pelbezo.repo

import analytics.data.Analytics
import analytics.data.AnalyticsDao
import analytics.data.Param
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.model.AnalyticsRequest
import app.model.AnalyticsRequestWithValues
import app.scenario.remote.DataApi
import io.reactivex.Single
import ru.altetro.pelbezo.model.worker.UploadAnalyticsWorker
import settings.SettingsManager
import vega.parameter.VegaParameter
import java.util.HashMap

/**
 * Reports setting changes and alarm clears to the server (DataApi senddata), with the user and the
 * controller they were made on. A report that could not be sent is kept in the analytics database
 * (VegaDatabase) until flushCache has UploadAnalyticsWorker send it.
 */
class ChangeSettingsRepository(
    private val mContext: Context,
    private val mDataApi: DataApi,
    private val mSettings: SettingsManager,
    private val mAnalyticsDao: AnalyticsDao,
) {

    fun sendChangeSettings(id: String, subId: String, name: String, values: HashMap<String, String>): Single<Any> =
        send(ACTION_CHANGE_SETTINGS, id, subId, name, values)

    fun cacheChangeSettings(param: VegaParameter) {
        cache(ACTION_CHANGE_SETTINGS, param.id, param.subId, param.name, param.values)
    }

    fun sendClearAlarms(): Single<Any> = send(ACTION_CLEAR_ALARMS, "", "", "", HashMap())

    fun cacheClearAlarms() {
        cache(ACTION_CLEAR_ALARMS, "", "", "", HashMap())
    }

    /** Has the worker send the kept reports; while one upload runs, it sends the later ones too. */
    fun flushCache() {
        WorkManager.getInstance(mContext).enqueueUniqueWork(
            UPLOAD_WORK, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(UploadAnalyticsWorker::class.java)
        )
    }

    private fun send(action: String, id: String, subId: String, name: String, values: HashMap<String, String>): Single<Any> =
        mDataApi.sendData(listOf(AnalyticsRequestWithValues(
            AnalyticsRequest(mSettings.authHolder?.username, mSettings.blockImei, System.currentTimeMillis(), action),
            id, subId, name, values
        ))).map { it }

    private fun cache(action: String, id: String, subId: String, name: String, values: HashMap<String, String>) {
        val analyticsId = mAnalyticsDao.insert(Analytics(null, id, subId, name, mSettings.authHolder?.username.orEmpty(),
            mSettings.blockImei.orEmpty(), System.currentTimeMillis(), action))
        mAnalyticsDao.insertParams(values.map { Param(null, analyticsId, it.key, it.value) })
    }

    companion object {
        const val ACTION_CHANGE_SETTINGS = "change_settings"
        const val ACTION_CLEAR_ALARMS = "clear_alarms"
        private const val UPLOAD_WORK = "upload_analytics"
    }
}
