package app.device

import app.pelbezo.repo.CodeRecordRepository
import analytics.data.CarrierErrorCodes
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The three getters differ only in the repository method they call. code is passed as given, and
 * each result gets subscribeOn then observeOn.
 */
class CarrierErrorsInteractor(private val xoyRepo: CodeRecordRepository) {

    fun getAdvanceCarrierErrors(code: String): Single<List<CarrierErrorCodes>> {
        return xoyRepo.findByErrorCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getStandardCarrierErrors(code: String): Single<List<CarrierErrorCodes>> {
        return xoyRepo.findByDescriptionError(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getApxCarrierErrors(code: String): Single<List<CarrierErrorCodes>> {
        return xoyRepo.findByXoyTypeConnect(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
