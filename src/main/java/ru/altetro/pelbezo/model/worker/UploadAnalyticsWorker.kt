/*
 * WorkManager job that uploads stored analytics records through DataApi. Records and their params
 * are read from AnalyticsDao, mapped into one request list that is sent in a single blocking call,
 * and each record is then passed to update. A second query decides the result: empty means
 * success, while leftover records or any exception mean retry.
 */
package ru.altetro.pelbezo.model.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import analytics.data.AnalyticsDao
import app.model.AnalyticsRequest
import app.model.AnalyticsRequestWithValues
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.scenario.remote.DataApi

class UploadAnalyticsWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params), KoinComponent {
    private val analyticsDao: AnalyticsDao by inject()
    private val uploadApi: DataApi by inject()

    @SuppressLint("CheckResult")
    override fun doWork(): Result {
        return try {
            // Blocks this worker thread, which WorkManager runs off the main thread, until the
            // query emits.
            val analytics = analyticsDao.observeAnalytics().blockingGet()
            if (analytics.isEmpty()) {
                return Result.success()
            }

            uploadApi.sendData(
                analytics.map {
                    AnalyticsRequestWithValues(
                        analyticsRequest = AnalyticsRequest(
                            username = it.analytics!!.username,
                            imei = it.analytics!!.imei,
                            dt = it.analytics!!.timestamp,
                            action = it.analytics!!.action
                        ),
                        id = it.analytics!!.analyticsId,
                        subId = it.analytics!!.subId,
                        name = it.analytics!!.name,
                        values = HashMap<String, String>().apply {
                            // With duplicate param keys, the last value put wins.
                            it.params.forEach { param -> put(param.key, param.value) }
                        }
                    )
                }
            ).blockingGet()

            // Runs only after sendData succeeds; a failed send throws from blockingGet and skips
            // these updates.
            analytics.map { it.analytics!! }.forEach(analyticsDao::update)
            // Retry while unsent records remain
            val remainedData = analyticsDao.observeAnalytics().blockingGet()
            if (remainedData.isEmpty()) {
                Result.success()
            } else {
                Result.retry()
            }
        } catch (th: Exception) {
            // Also catches the NullPointerException from !! when a record has null analytics.
            Result.retry()
        }
    }
}
