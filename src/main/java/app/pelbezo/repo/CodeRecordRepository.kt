package app.pelbezo.repo

import analytics.data.CarrierErrorCodes
import analytics.data.CarrierErrorCodesDao
import io.reactivex.Single

/**
 * Lookups go straight to the DAO. Unlike VegaStateRepository, no scheduler pair is applied here.
 */
class CodeRecordRepository(private val dao: CarrierErrorCodesDao) {

    fun findByErrorCode(code: String): Single<List<CarrierErrorCodes>> =
        dao.fetchByErrorCode(code)

    fun findByXoyTypeConnect(code: String): Single<List<CarrierErrorCodes>> =
        dao.fetchByXoyTypeConnect(code)

    fun findByDescriptionError(code: String): Single<List<CarrierErrorCodes>> =
        dao.fetchByDescriptionError(code)
}
