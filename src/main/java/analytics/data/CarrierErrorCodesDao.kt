/*
 * Read-only Room queries over CarrierErrorCodes, each matching one column exactly and emitting
 * every matching row as one list through an RxJava Single, so no match gives an empty list.
 */
package analytics.data

import androidx.room.Dao
import androidx.room.Query
import io.reactivex.Single

@Dao
interface CarrierErrorCodesDao {
    @Query("SELECT * FROM CarrierErrorCodes WHERE errorCode = :errorCode")
    fun fetchByErrorCode(errorCode: String): Single<List<CarrierErrorCodes>>

    @Query("SELECT * FROM CarrierErrorCodes WHERE xoyTypeConnect = :xoyTypeConnect")
    fun fetchByXoyTypeConnect(xoyTypeConnect: String): Single<List<CarrierErrorCodes>>

    @Query("SELECT * FROM CarrierErrorCodes WHERE descriptionError =:descriptionError")
    fun fetchByDescriptionError(descriptionError: String): Single<List<CarrierErrorCodes>>
}
