package analytics.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * autoGenerateId stays null until insert, when Room assigns it. Param.analyticsId refers to it.
 */
@Entity
data class Analytics(
    @PrimaryKey(autoGenerate = true) val autoGenerateId: Long?,
    val analyticsId: String,
    val subId: String,
    val name: String,
    val username: String,
    val imei: String,
    val timestamp: Long,
    val action: String
)
