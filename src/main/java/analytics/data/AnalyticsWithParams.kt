package analytics.data

import androidx.room.Embedded
import androidx.room.Relation

class AnalyticsWithParams {
    @Embedded
    var analytics: Analytics? = null


    /**
     * Holds the Param rows whose analyticsId equals this row's autoGenerateId. The list is empty when
     * there are none.
     */
    @Relation(parentColumn = "autoGenerateId", entityColumn = "analyticsId")
    var params: List<Param> = emptyList()
}
