package analytics.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * analId holds the owning Analytics.autoGenerateId. AnalyticsWithParams joins on it.
 */
@Entity
data class Param(
    @PrimaryKey(autoGenerate = true) val id: Long?,
    val analId: Long,
    val key: String,
    val value: String
)
