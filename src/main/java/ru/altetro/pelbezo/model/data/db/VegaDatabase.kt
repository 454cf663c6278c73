/*
 * Room database with Analytics and Param tables and schema export off, reached through getVegaDao.
 */
package ru.altetro.pelbezo.model.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import analytics.data.Analytics
import analytics.data.AnalyticsDao
import analytics.data.Param

@Database(entities = [Analytics::class, Param::class], version = 1, exportSchema = false)
abstract class VegaDatabase : RoomDatabase() {
    abstract fun getVegaDao(): AnalyticsDao
}
