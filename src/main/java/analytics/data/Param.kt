package analytics.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * analyticsId holds the owning Analytics.autoGenerateId. AnalyticsWithParams joins on it.
 */
@Entity
data class Param(
    @PrimaryKey(autoGenerate = true) val paramId: Long?,
    val analyticsId: Long,
    val key: String,
    val value: String
)
