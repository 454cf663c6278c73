package ru.altetro.pelbezo.model.data.db;

import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import analytics.data.AnalyticsDao;
import analytics.data.AnalyticsDaoImpl;

import b1.g_2;
import b1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VegaDatabase_Impl extends VegaDatabase {
  private volatile AnalyticsDao analyticsDao;

  @Override
  protected h_2 h(i_2 config) {
    final i0_2 _openCallback = new i0_2(config, new i0_2.a_2(1) {
      @Override
      public void a(final g_2 db) {
        db.q("CREATE TABLE IF NOT EXISTS `analytics_table` (`analytics_id` INTEGER PRIMARY KEY AUTOINCREMENT, `id` TEXT NOT NULL, `subId` TEXT NOT NULL, `name` TEXT NOT NULL, `username` TEXT NOT NULL, `imei` TEXT NOT NULL, `dt` INTEGER NOT NULL, `action` TEXT NOT NULL)");
        // Each param row points at an analytics row. Deleting that row cascades to its params, but
        // only while foreign keys are enabled (see d).
        db.q("CREATE TABLE IF NOT EXISTS `param_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `anal_id` INTEGER NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, FOREIGN KEY(`anal_id`) REFERENCES `analytics_table`(`analytics_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on anal_id, expected again in g under the name idx_param.
        db.q("CREATE INDEX IF NOT EXISTS `idx_param` ON `param_table` (`anal_id`)");
        db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Same string as the first one passed after the callback below. A schema change must
        // update both.
        db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0873beadcbbc041b7fa72846e443a04b')");
      }

      @Override
      public void b(final g_2 db) {
        // IF EXISTS keeps each drop from failing when that table is already missing.
        db.q("DROP TABLE IF EXISTS `analytics_table`");
        db.q("DROP TABLE IF EXISTS `param_table`");
        if (VegaDatabase_Impl.this.h != null) {
          int _size = VegaDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(final g_2 db) {
        if (VegaDatabase_Impl.this.h != null) {
          int _size = VegaDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        VegaDatabase_Impl.this.a = db;
        // SQLite opens every connection with foreign keys off. Without this, deleting from
        // analytics_table would leave its param_table rows behind. It is set before t(db) and the
        // entries of h receive the database.
        db.q("PRAGMA foreign_keys = ON");
        VegaDatabase_Impl.this.t(db);
        if (VegaDatabase_Impl.this.h != null) {
          int _size = VegaDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            VegaDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        a1.c_2.a(db);
      }

      @Override
      protected i0_2.b_2 g(final g_2 db) {
        final HashMap<String, a1.g_2.a_2> _columnsAnalyticsTable = new HashMap<String, a1.g_2.a_2>(8);
        // analytics_id has no NOT NULL in its CREATE statement, so its nullability flag is false,
        // unlike the other columns.
        _columnsAnalyticsTable.put("analytics_id", new a1.g_2.a_2("analytics_id", "INTEGER", false, 1, null, 1));
        _columnsAnalyticsTable.put("id", new a1.g_2.a_2("id", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("subId", new a1.g_2.a_2("subId", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("name", new a1.g_2.a_2("name", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("username", new a1.g_2.a_2("username", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("imei", new a1.g_2.a_2("imei", "TEXT", true, 0, null, 1));
        _columnsAnalyticsTable.put("dt", new a1.g_2.a_2("dt", "INTEGER", true, 0, null, 1));
        _columnsAnalyticsTable.put("action", new a1.g_2.a_2("action", "TEXT", true, 0, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysAnalyticsTable = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesAnalyticsTable = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoAnalyticsTable = new a1.g_2("analytics_table", _columnsAnalyticsTable, _foreignKeysAnalyticsTable, _indicesAnalyticsTable);
        final a1.g_2 _existingAnalyticsTable = a1.g_2.a(db, "analytics_table");
        // analytics_table is checked first, and a mismatch returns before param_table is examined.
        if (!_infoAnalyticsTable.equals(_existingAnalyticsTable)) {
          return new i0_2.b_2(false, "analytics_table(ru.altetro.pelbezo.model.data.db.dao.Analytics).\n"
                  + " Expected:\n" + _infoAnalyticsTable + "\n"
                  + " Found:\n" + _existingAnalyticsTable);
        }
        final HashMap<String, a1.g_2.a_2> _columnsParamTable = new HashMap<String, a1.g_2.a_2>(4);
        // Like analytics_id, the primary key id carries no NOT NULL in the CREATE statement, so
        // its flag is false.
        _columnsParamTable.put("id", new a1.g_2.a_2("id", "INTEGER", false, 1, null, 1));
        _columnsParamTable.put("anal_id", new a1.g_2.a_2("anal_id", "INTEGER", true, 0, null, 1));
        _columnsParamTable.put("key", new a1.g_2.a_2("key", "TEXT", true, 0, null, 1));
        _columnsParamTable.put("value", new a1.g_2.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysParamTable = new HashSet<a1.g_2.b_2>(1);
        // Mirrors the FOREIGN KEY clause, including both its rules. Changing the clause without
        // changing this entry fails the check.
        _foreignKeysParamTable.add(new a1.g_2.b_2("analytics_table", "CASCADE", "NO ACTION", Arrays.asList("anal_id"), Arrays.asList("analytics_id")));
        final HashSet<a1.g_2.d_2> _indicesParamTable = new HashSet<a1.g_2.d_2>(1);
        // Must match the CREATE INDEX statement: same name, non-unique, the single column anal_id.
        _indicesParamTable.add(new a1.g_2.d_2("idx_param", false, Arrays.asList("anal_id")));
        final a1.g_2 _infoParamTable = new a1.g_2("param_table", _columnsParamTable, _foreignKeysParamTable, _indicesParamTable);
        final a1.g_2 _existingParamTable = a1.g_2.a(db, "param_table");
        if (!_infoParamTable.equals(_existingParamTable)) {
          return new i0_2.b_2(false, "param_table(ru.altetro.pelbezo.model.data.db.dao.Param).\n"
                  + " Expected:\n" + _infoParamTable + "\n"
                  + " Found:\n" + _existingParamTable);
        }
        return new i0_2.b_2(true, null);
      }
    }, "0873beadcbbc041b7fa72846e443a04b", "e6b20bebdca31cbf16c70d09947deb2e");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists both created tables. A new table must be added here and in a().
    return new o_2(this, _shadowTablesMap, _viewTables, "analytics_table","param_table");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> o() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AnalyticsDao.class, AnalyticsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends z0.a_2>> n() {
    final HashSet<Class<? extends z0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends z0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<z0.b_2> j(final Map<Class<? extends z0.a_2>, z0.a_2> autoMigrationSpecs) {
    // Arrays.asList over an empty array is fixed-size, so callers cannot add to it.
    final List<z0.b_2> _autoMigrations = Arrays.asList(new z0.b_2[0]);
    return _autoMigrations;
  }

  @Override
  public AnalyticsDao getVegaDao() {
    // Double-checked creation. The field is volatile so another thread never sees a partly built
    // DAO, and the lock makes sure only one instance exists.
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
