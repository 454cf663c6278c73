package app.pelbezo.repo

import analytics.data.CarrierErrorCodes
import analytics.data.CarrierErrorCodesDao
import o6.s_2

/**
 * Lookups go straight to the DAO. Unlike VegaStateRepository, no .s/.y pair is applied here.
 */
class CodeRecordRepository(private val dao: CarrierErrorCodesDao) {

    fun findByErrorCode(code: String): s_2<List<CarrierErrorCodes>> =
        dao.fetchByErrorCode(code)

    fun findByXoyTypeConnect(code: String): s_2<List<CarrierErrorCodes>> =
        dao.fetchByXoyTypeConnect(code)

    fun findByDescriptionError(code: String): s_2<List<CarrierErrorCodes>> =
        dao.fetchByDescriptionError(code)
}
