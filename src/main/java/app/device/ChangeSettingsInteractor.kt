package app.device

import app.pelbezo.repo.ChangeSettingsRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import vega.parameter.VegaParameter

class ChangeSettingsInteractor(private val mRepo: ChangeSettingsRepository) {

    /**
     * The fields of param are sent one by one. The whole param then reaches cacheChangeSettings when
     * the send fails (doOnError, between subscribeOn and observeOn).
     */
    fun sendChangeSettings(param: VegaParameter): Single<Any> {
        return mRepo
            .sendChangeSettings(
                param.id,
                param.subId,
                param.name,
                param.values
            )
            .subscribeOn(Schedulers.io())
            .doOnError { mRepo.cacheChangeSettings(param) }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun sendClearAlarms(): Single<Any> {
        return mRepo.sendClearAlarms()
            .subscribeOn(Schedulers.io())
            .doOnError { mRepo.cacheClearAlarms() }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike the send methods, no calls are chained on.
     */
    fun flushCache() {
        mRepo.flushCache()
    }
}
