/*
 * Room table of error code rows queried by CarrierErrorCodesDao; status is the key, and its
 * default of 0 tells Room to generate it on insert.
 */
package analytics.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CarrierErrorCodes(
    val errorCode: String,
    val xoyTypeConnect: String,
    val descriptionError: String,
    val detailsError: String,
    val xoyProcType: String,
    val xoyTypeConnectEn: String,
    val descriptionErrorEn: String
) {
    @PrimaryKey(autoGenerate = true)
    var status: Int = 0
}
