package ru.altetro.pelbezo.model.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import analytics.data.CarrierErrorCodes
import analytics.data.CarrierErrorCodesDao

/**
 * Changing the CarrierErrorCodes entity needs a version bump plus a migration, or Room fails on
 * open.
 */
@Database(entities = [CarrierErrorCodes::class], version = 1)
abstract class CodesXoyDatabase : RoomDatabase() {

    abstract fun getCodesDao(): CarrierErrorCodesDao

}
