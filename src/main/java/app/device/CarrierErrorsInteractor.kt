package app.device

import app.pelbezo.repo.CodeRecordRepository
import analytics.data.CarrierErrorCodes
import o6.s_2

/**
 * The three getters differ only in the repository method they call. code is passed as given, and
 * each result gets y then s.
 */
class CarrierErrorsInteractor(private val xoyRepo: CodeRecordRepository) {

    fun getAdvanceCarrierErrors(code: String): s_2<List<CarrierErrorCodes>> {
        return xoyRepo.getAdvanceCarrierErrorsDescription(code)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }

    fun getStandardCarrierErrors(code: String): s_2<List<CarrierErrorCodes>> {
        return xoyRepo.getStandardCarrierErrorsDescription(code)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }

    fun getApxCarrierErrors(code: String): s_2<List<CarrierErrorCodes>> {
        return xoyRepo.getApxCarrierErrorsDescription(code)
            .y(m7.a_2.b())
            .s(r6.a_2.a())
    }
}
