package app.device

import app.pelbezo.repo.ChangeSettingsRepository
import o6.s_2
import vega.parameter.VegaParameter

class ChangeSettingsInteractor(private val mRepo: ChangeSettingsRepository) {

    /**
     * The fields of param are sent one by one. The whole param then reaches cacheChangeSettings in
     * the i step, placed between y and s.
     */
    fun sendChangeSettings2(param: VegaParameter): s_2<Any> {
        return mRepo
            .sendChangeSettings(
                param.id,
                param.subId,
                param.name,
                param.values
            )
            .y(m7.a_2.b())
            .i { mRepo.cacheChangeSettings(param) }
            .s(r6.a_2.a())
    }

    fun sendClearAlarms(): s_2<Any> {
        return mRepo.sendClearAlarms()
            .y(m7.a_2.b())
            .i { mRepo.cacheClearAlarms() }
            .s(r6.a_2.a())
    }

    /**
     * Unlike the send methods, no calls are chained on.
     */
    fun flushCache() {
        mRepo.flushCache()
    }
}
