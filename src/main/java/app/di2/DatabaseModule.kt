/*
 * Registers two Room databases and their DAOs as Koin singletons, plus the device's
 * Settings.Secure ANDROID_ID string under a named qualifier. Each DAO definition resolves its
 * database singleton first, so asking for a DAO builds the database. The error-codes database
 * seeds its table from three bundled CSV files, and only when Room first creates that file.
 */
package app.di2

import android.content.Context
import android.provider.Settings
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.DatabaseSeeder
import ru.altetro.pelbezo.model.data.db.CodesXoyDatabase
import ru.altetro.pelbezo.model.data.db.VegaDatabase
import org.koin.dsl.module
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.android.ext.koin.androidContext

val analyticsModule: Module = module {
    single {
        Room.databaseBuilder(get<Context>(), VegaDatabase::class.java, "analytics.db")
            .build()
    }
    single { get<VegaDatabase>().getVegaDao() }
    // Consumers must request this String with named("ANDROID_ID"), since an unqualified String
    // lookup won't match it.
    single(named("ANDROID_ID")) {
        Settings.Secure.getString(
            get<Context>().contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
    single {
        Room.databaseBuilder(get<Context>(), CodesXoyDatabase::class.java, "error_codes_refr.db")
            .addCallback(object : RoomDatabase.Callback() {
                // Room calls this only when the database file is first created, not on each open,
                // so the seed rows load once.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    // Fills the error_codes table from the bundled CSV files
                    DatabaseSeeder.apply {
                        seedTable(androidContext(), "standard_errors.csv", "error_codes", db)
                        seedTable(androidContext(), "apx_errors.csv", "error_codes", db)
                        seedTable(androidContext(), "advance_errors.csv", "error_codes", db)
                    }
                }
            }).build()
    }
    single {
        get<CodesXoyDatabase>().getCodesDao()
    }
}
