package ru.altetro.pelbezo.model.data.db;

import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import analytics.data.CarrierErrorCodesDao;
import analytics.data.ErrorCodeDaoImpl;

import b1.g_2;
import b1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CodesXoyDatabase_Impl extends CodesXoyDatabase {
  private volatile CarrierErrorCodesDao carrierErrorCodesDao;

  @Override
  protected h_2 h(i_2 config) {
    final i0_2 _openCallback = new i0_2(config, new i0_2.a_2(1) {
      @Override
      public void a(final g_2 db) {
        // The types and NOT NULL flags must match the expected layout in g. If they differ, that
        // check reports a mismatch.
        db.q("CREATE TABLE IF NOT EXISTS `error_codes` (`error_code` TEXT NOT NULL, `xoy_connection_type` TEXT NOT NULL, `error_description` TEXT NOT NULL, `error_details` TEXT NOT NULL, `processor_type` TEXT NOT NULL, `xoy_connection_type_en` TEXT NOT NULL, `error_description_en` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.q("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The string stored in row 42 is the same one passed as the first string after the
        // callback below. Keep the two in step when the schema changes.
        db.q("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '097dce836c467f501829fc72594615e8')");
      }

      @Override
      public void b(final g_2 db) {
        // IF EXISTS keeps this from failing when the table is already gone.
        db.q("DROP TABLE IF EXISTS `error_codes`");
        if (CodesXoyDatabase_Impl.this.h != null) {
          int _size = CodesXoyDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(final g_2 db) {
        if (CodesXoyDatabase_Impl.this.h != null) {
          int _size = CodesXoyDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        CodesXoyDatabase_Impl.this.a = db;
        CodesXoyDatabase_Impl.this.t(db);
        if (CodesXoyDatabase_Impl.this.h != null) {
          int _size = CodesXoyDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            CodesXoyDatabase_Impl.this.h.get(_i).c(db);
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
        // Expected layout of error_codes, column by column as in the CREATE statement above. The
        // map is sized for its eight columns, and only id has 1 in the fourth argument.
        final HashMap<String, a1.g_2.a_2> _columnsErrorCodes = new HashMap<String, a1.g_2.a_2>(8);
        _columnsErrorCodes.put("error_code", new a1.g_2.a_2("error_code", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("xoy_connection_type", new a1.g_2.a_2("xoy_connection_type", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_description", new a1.g_2.a_2("error_description", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_details", new a1.g_2.a_2("error_details", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("processor_type", new a1.g_2.a_2("processor_type", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("xoy_connection_type_en", new a1.g_2.a_2("xoy_connection_type_en", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("error_description_en", new a1.g_2.a_2("error_description_en", "TEXT", true, 0, null, 1));
        _columnsErrorCodes.put("id", new a1.g_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet<a1.g_2.b_2> _foreignKeysErrorCodes = new HashSet<a1.g_2.b_2>(0);
        final HashSet<a1.g_2.d_2> _indicesErrorCodes = new HashSet<a1.g_2.d_2>(0);
        final a1.g_2 _infoErrorCodes = new a1.g_2("error_codes", _columnsErrorCodes, _foreignKeysErrorCodes, _indicesErrorCodes);
        final a1.g_2 _existingErrorCodes = a1.g_2.a(db, "error_codes");
        // A difference gives a failure result carrying both layouts, not an exception.
        if (!_infoErrorCodes.equals(_existingErrorCodes)) {
          return new i0_2.b_2(false, "error_codes(ru.altetro.pelbezo.model.data.db.dao.CarrierErrorCodes).\n"
                  + " Expected:\n" + _infoErrorCodes + "\n"
                  + " Found:\n" + _existingErrorCodes);
        }
        return new i0_2.b_2(true, null);
      }
    }, "097dce836c467f501829fc72594615e8", "055a5a2479f59d5dfd245c7a7a9b7551");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Names the same single table as the CREATE statement. A new table must be added here and in
    // a().
    return new o_2(this, _shadowTablesMap, _viewTables, "error_codes");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> o() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CarrierErrorCodesDao.class, ErrorCodeDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends z0.a_2>> n() {
    // A fresh, empty set on every call.
    final HashSet<Class<? extends z0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends z0.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<z0.b_2> j(final Map<Class<? extends z0.a_2>, z0.a_2> autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size list, so adding to it throws
    // UnsupportedOperationException.
    final List<z0.b_2> _autoMigrations = Arrays.asList(new z0.b_2[0]);
    return _autoMigrations;
  }

  @Override
  public CarrierErrorCodesDao getCodesDao() {
    // Double-checked creation. The volatile field keeps a thread on the fast path from seeing a
    // half-built DAO, and the lock ensures only one instance is made.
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
