/*
 * Defines a SQLite database at schema version 1 with two tables and hands out one shared DAO for
 * them. analytics_table has an autoincrement analytics_id, six text columns and an integer dt.
 * Each param_table row holds a key/value pair tied by anal_id to one analytics row.
 * createOpenHelper wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper from the
 * configured factory, and the delegate creates, drops, opens and validates both tables. On every
 * open it stores the database, turns foreign keys on, starts the invalidation tracker over both
 * tables and then notifies callbacks. getVegaDao builds its DAO once and reuses it.
 */
package ru.altetro.pelbezo.model.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import analytics.data.AnalyticsDao;
import analytics.data.AnalyticsDaoImpl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VegaDatabase_Impl extends VegaDatabase {
  /**
   * Set only by getVegaDao. It is volatile so that a thread seeing it non-null also sees the fully
   * built DAO without locking.
   */
  private volatile AnalyticsDao analyticsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 1 is the schema version this delegate describes. getAutoMigrations supplies no
    // migrations toward it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // analytics_id is declared without NOT NULL, so the validation below expects false for its
        // NOT NULL flag. Every other analytics column is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_table` (`analytics_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT NOT NULL, `subId` TEXT NOT NULL, `name` TEXT NOT NULL, `username` TEXT NOT NULL, `imei` TEXT NOT NULL, `dt` INTEGER NOT NULL, `action` TEXT NOT NULL)");
        // Each param row points at an analytics row. Deleting that row cascades to its params, but
        // only while foreign keys are enabled (see onOpen).
        db.execSQL("CREATE TABLE IF NOT EXISTS `param_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `anal_id` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`anal_id`) REFERENCES `analytics_table`(`analytics_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on anal_id, expected again in onValidateSchema under the name idx_param.
        db.execSQL("CREATE INDEX IF NOT EXISTS `idx_param` ON `param_table` (`anal_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash. It must equal the first hash passed to RoomOpenHelper
        // below, which compares it with the stored value on later opens, so both change together
        // with the schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0873beadcbbc041b7fa72846e443a04b')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Both tables are dropped before any callback is told of the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `analytics_table`");
        db.execSQL("DROP TABLE IF EXISTS `param_table`");
        // The null check covers the case where there is no callback list. Otherwise every entry
        // receives onDestructiveMigration in list order.
        if (VegaDatabase_Impl.this.mCallbacks != null) {
          int _size = VegaDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase db) {
        // Each callback's onCreate runs after createAllTables has built the schema in a new file.
        if (VegaDatabase_Impl.this.mCallbacks != null) {
          int _size = VegaDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        VegaDatabase_Impl.this.mDatabase = db;
        // SQLite opens every connection with foreign keys off. Without this, deleting from
        // analytics_table would leave its param_table rows behind. It is set before internalInitInvalidationTracker(db) and the
        // entries of mCallbacks receive the database.
        db.execSQL("PRAGMA foreign_keys = ON");
        VegaDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (VegaDatabase_Impl.this.mCallbacks != null) {
          int _size = VegaDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers present after a migration. Neither table here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsAnalyticsTable = new HashMap<String, TableInfo.Column>(8);
        // Column arguments are name, declared type, NOT NULL flag and primary key position.
        // analytics_id is key column 1 with NOT NULL false, matching its CREATE clause.
        _columnsAnalyticsTable.put("analytics_id", new TableInfo.Column("analytics_id", "INTEGER", false, 1, null, 1));
        _columnsAnalyticsTable.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("subId", new TableInfo.Column("subId", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("username", new TableInfo.Column("username", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("imei", new TableInfo.Column("imei", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("dt", new TableInfo.Column("dt", "INTEGER", true, 0, null, 1));
        _columnsAnalyticsTable.put("action", new TableInfo.Column("action", "TEXT", true, 0, null, 1));
        // analytics_table declares no foreign keys or indices, so both expected sets are empty and
        // the live table must have none either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyticsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnalyticsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalyticsTable = new TableInfo("analytics_table", _columnsAnalyticsTable, _foreignKeysAnalyticsTable, _indicesAnalyticsTable);
        final TableInfo _existingAnalyticsTable = TableInfo.read(db, "analytics_table");
        // A mismatch returns at once, so param_table is only checked once analytics_table matches.
        if (!_infoAnalyticsTable.equals(_existingAnalyticsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "analytics_table(ru.altetro.pelbezo.model.data.db.dao.Analytics).\n"
                  + " Expected:\n" + _infoAnalyticsTable + "\n"
                  + " Found:\n" + _existingAnalyticsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsParamTable = new HashMap<String, TableInfo.Column>(4);
        // param_table.id, like analytics_id, is key column 1 with NOT NULL false, since its CREATE
        // clause has no NOT NULL.
        _columnsParamTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsParamTable.put("anal_id", new TableInfo.Column("anal_id", "INTEGER", true, 0, null, 1));
        _columnsParamTable.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsParamTable.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParamTable = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns. They must mirror the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysParamTable.add(new TableInfo.ForeignKey("analytics_table", "CASCADE", "NO ACTION", Arrays.asList("anal_id"), Arrays.asList("analytics_id")));
        final HashSet<TableInfo.Index> _indicesParamTable = new HashSet<TableInfo.Index>(1);
        // false marks idx_param as non-unique, matching CREATE INDEX without UNIQUE, so many param
        // rows may share one anal_id.
        _indicesParamTable.add(new TableInfo.Index("idx_param", false, Arrays.asList("anal_id")));
        final TableInfo _infoParamTable = new TableInfo("param_table", _columnsParamTable, _foreignKeysParamTable, _indicesParamTable);
        final TableInfo _existingParamTable = TableInfo.read(db, "param_table");
        // The live table must also carry the cascade key and idx_param, not just the four columns.
        if (!_infoParamTable.equals(_existingParamTable)) {
          return new RoomOpenHelper.ValidationResult(false, "param_table(ru.altetro.pelbezo.model.data.db.dao.Param).\n"
                  + " Expected:\n" + _infoParamTable + "\n"
                  + " Found:\n" + _existingParamTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0873beadcbbc041b7fa72846e443a04b", "e6b20bebdca31cbf16c70d09947deb2e");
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
    // deletes.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    beginTransaction();
    try {
      // Child rows are emptied before their parent rows, so at no step does a param row point at a
      // deleted analytics row, whether or not the cascade is active.
      _db.execSQL("DELETE FROM `param_table`");
      _db.execSQL("DELETE FROM `analytics_table`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists both created tables. A new table must be added here and in createAllTables().
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "analytics_table","param_table");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation reports that it needs.
    _typeConvertersMap.put(AnalyticsDao.class, AnalyticsDaoImpl.getRequiredConverters());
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
  public AnalyticsDao getVegaDao() {
    // Fast path without locking. The second null check inside the lock keeps two racing threads
    // from building two AnalyticsDaoImpl instances, and both get the same one.
    if (analyticsDao != null) {
      return analyticsDao;
    } else {
      synchronized(this) {
        if(analyticsDao == null) {
          analyticsDao = new AnalyticsDaoImpl(this);
        }
        return analyticsDao;
      }
    }
  }
}
