/*
 * Defines a SQLite database at schema version 1 with one table, error_codes, made of seven text
 * columns and an autoincrement integer id, and hands out one shared DAO for it. createOpenHelper
 * wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper taken from the configured factory.
 * When the helper opens the file, the delegate creates, drops, opens and validates that table. On
 * open, the delegate stores the database in mDatabase and starts the invalidation tracker, which
 * watches the same table named in createInvalidationTracker. getCodesDao builds its DAO on first
 * call and reuses it after that.
 */
package ru.altetro.pelbezo.model.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import analytics.data.CarrierErrorCodesDao;
import analytics.data.ErrorCodeDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CodesXoyDatabase_Impl extends CodesXoyDatabase {
  /**
   * Set only by getCodesDao. It is volatile so that a thread seeing it non-null also sees the
   * fully built DAO without taking the lock.
   */
  private volatile CarrierErrorCodesDao carrierErrorCodesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version this delegate describes. getAutoMigrations supplies no
    // migrations toward it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The types and NOT NULL flags must match the expected layout in onValidateSchema. If they differ, that
        // check reports a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `error_codes` (`error_code` TEXT NOT NULL, `xoy_connection_type` TEXT NOT NULL, `error_description` TEXT NOT NULL, `error_details` TEXT NOT NULL, `processor_type` TEXT NOT NULL, `xoy_connection_type_en` TEXT NOT NULL, `error_description_en` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash. The same string is the first hash passed to
        // RoomOpenHelper below, which compares it with the stored value on later opens, so both
        // must change together with the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '097dce836c467f501829fc72594615e8')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `error_codes`");
        // Listeners hear of the destructive migration only after the table is gone. The null check
        // covers the case where there is no callback list.
        if (CodesXoyDatabase_Impl.this.mCallbacks != null) {
          int _size = CodesXoyDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        // Each callback's onCreate runs after createAllTables has built the schema in a new file.
        if (CodesXoyDatabase_Impl.this.mCallbacks != null) {
          int _size = CodesXoyDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is assigned first, so the tracker set-up and every callback's onOpen can
        // already reach the open database through this instance.
        CodesXoyDatabase_Impl.this.mDatabase = db;
        CodesXoyDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (CodesXoyDatabase_Impl.this.mCallbacks != null) {
          int _size = CodesXoyDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers present after a migration. The schema here defines no FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsErrorCodes = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, declared type, NOT NULL flag and primary key position, where
        // 0 means the column is not part of the key.
        _columnsErrorCodes.put("error_code", new TableInfo.Column("error_code", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("xoy_connection_type", new TableInfo.Column("xoy_connection_type", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_description", new TableInfo.Column("error_description", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_details", new TableInfo.Column("error_details", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("processor_type", new TableInfo.Column("processor_type", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("xoy_connection_type_en", new TableInfo.Column("xoy_connection_type_en", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_description_en", new TableInfo.Column("error_description_en", "TEXT", true, 0, null, 1));
        // id is the only key column, at position 1, and its NOT NULL flag is true because the
        // CREATE statement declares it NOT NULL.
        _columnsErrorCodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysErrorCodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesErrorCodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoErrorCodes = new TableInfo("error_codes", _columnsErrorCodes, _foreignKeysErrorCodes, _indicesErrorCodes);
        final TableInfo _existingErrorCodes = TableInfo.read(db, "error_codes");
        // TableInfo.read describes the live table. Any difference in columns, foreign keys or
        // indices returns a failed result whose message prints both layouts.
        if (!_infoErrorCodes.equals(_existingErrorCodes)) {
          return new RoomOpenHelper.ValidationResult(false, "error_codes(ru.altetro.pelbezo.model.data.db.dao.CarrierErrorCodes).\n"
                  + " Expected:\n" + _infoErrorCodes + "\n"
                  + " Found:\n" + _existingErrorCodes);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "097dce836c467f501829fc72594615e8", "055a5a2479f59d5dfd245c7a7a9b7551");
    // The helper is built around _openCallback, so the delegate methods above run when the
    // factory's helper opens the named file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /** Empties every table (RoomDatabase asks each database for it). */
  @Override
  public void clearAllTables() {
    // Getting the writable database may itself run the create or open path above before the
    // delete.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      _db.execSQL("DELETE FROM `error_codes`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the same single table as the CREATE statement. A new table must be added here and in
    // createAllTables().
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "error_codes");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports that it needs.
    _typeConvertersMap.put(CarrierErrorCodesDao.class, ErrorCodeDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations, so the result is an empty fixed-size list.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public CarrierErrorCodesDao getCodesDao() {
    // Fast path without locking. The second null check inside the lock stops two threads that both
    // saw null from building two DAOs. For example, if A and B race, A builds the
    // ErrorCodeDaoImpl, then B enters the lock, finds it set and returns the same instance.
    if (carrierErrorCodesDao != null) {
      return carrierErrorCodesDao;
    } else {
      synchronized(this) {
        if(carrierErrorCodesDao == null) {
          carrierErrorCodesDao = new ErrorCodeDaoImpl(this);
        }
        return carrierErrorCodesDao;
      }
    }
  }
}
