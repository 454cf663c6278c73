package analytics.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.Single

@Dao
interface AnalyticsDao {
    @Insert
    fun insertParams(params: List<Param>)

    /**
     * Returns the generated row id, which becomes analyticsId of this row's Param rows.
     */
    @Insert
    fun insert(analytics: Analytics): Long

    @Update()
    fun update(analytics: Analytics)

    /**
     * The transaction makes each row and its Param relation load in one consistent read.
     */
    @Transaction
    @Query("SELECT * FROM analytics")
    fun observeAnalytics(): Single<List<AnalyticsWithParams>>
}
