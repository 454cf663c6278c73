package analytics.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * autoGenerateId stays null until insert, when Room assigns it. Param.analId refers to it.
 */
@Entity
data class Analytics(
    @PrimaryKey(autoGenerate = true) val autoGenerateId: Long?,
    val id: String,
    val subId: String,
    val name: String,
    val username: String,
    val imei: String,
    val dt: Long,
    val action: String
)
