/*
 * Stores analytics rows and their key/value params in SQLite through Room and reads them back
 * paired. Writes go through three prepared-statement adapters built once in the constructor, and
 * each write runs inside its own transaction. Reading has two phases. observeAnalytics pulls at
 * most ten analytics rows, gathers their analytics_id values into a LongSparseArray of empty
 * lists, and hands that map to loadParams, which fills each list from param_table where anal_id
 * matches. The same cursor is then rewound and walked again to build one AnalyticsWithParams per
 * row, so the params load must finish before that second pass.
 */
package analytics.data;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

@SuppressWarnings("unchecked")
public final class AnalyticsDaoImpl implements AnalyticsDao {
  /**
   * Shared by all three adapters and by both queries; each write method opens and closes its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all eight analytics columns by position; with INSERT OR REPLACE, a row that conflicts
   * with an existing key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<Analytics> __insertionAdapterOfAnalytics;

  /**
   * Writes param rows under the same replace-on-conflict rule; anal_id links each param to an
   * analytics row's analytics_id, which is how loadParams finds it later.
   */
  private final EntityInsertionAdapter<Param> __insertionAdapterOfParam;

  private final EntityDeletionOrUpdateAdapter<Analytics> __deletionAdapterOfAnalytics;

  public AnalyticsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnalytics = new EntityInsertionAdapter<Analytics>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `analytics_table` (`analytics_id`,`id`,`subId`,`name`,`username`,`imei`,`dt`,`action`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Analytics value) {
        if (value.getAutoGenerateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAutoGenerateId());
        }
        if (value.getAnalyticsId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnalyticsId());
        }
        if (value.getSubId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUsername());
        }
        if (value.getImei() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getImei());
        }
        // The timestamp is a primitive long, so it has no null branch and always binds a number to
        // dt.
        stmt.bindLong(7, value.getTimestamp());
        if (value.getAction() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAction());
        }
      }
    };
    this.__insertionAdapterOfParam = new EntityInsertionAdapter<Param>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `param_table` (`id`,`anal_id`,`key`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Param value) {
        if (value.getParamId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getParamId());
        }
        // A primitive long, so every param row is written with some anal_id value.
        stmt.bindLong(2, value.getAnalyticsId());
        if (value.getKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.__deletionAdapterOfAnalytics = new EntityDeletionOrUpdateAdapter<Analytics>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `analytics_table` WHERE `analytics_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Analytics value) {
        // A null id binds SQL NULL, and since NULL equals nothing in SQL, the DELETE then matches
        // no row.
        if (value.getAutoGenerateId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getAutoGenerateId());
        }
      }
    };
  }

  @Override
  public void insertParams(final List<Param> params) {
    // The whole list goes in one transaction; if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the batch.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfParam.insert(params);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final Analytics analytics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid that insertAndReturnId reports for the written row, which under the
      // replace rule is the replacing row.
      final long _result = __insertionAdapterOfAnalytics.insertAndReturnId(analytics);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Analytics analytics) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAnalytics.handle(analytics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills, in place, the lists of a map keyed by analytics_id with the param rows whose anal_id
   * equals that key; the caller must put an empty list under each key first, and keys with no
   * params keep their empty list.
   */
  private void loadParams(final LongSparseArray<ArrayList<Param>> _map) {
    // No keys means nothing to look up, so no query is run.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits how many ? parameters one statement may bind, so a larger map is split into
    // sub-maps of at most MAX_BIND_PARAMETER_CNT keys, each loaded by a recursive call; with the
    // limit at 999, 2,500 keys go out as 999, 999 and 502. Sub-maps hold the same list objects as
    // the outer map, so results land where the caller reads them.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively load relation batches
      LongSparseArray<ArrayList<Param>> _tmpInnerMap = new LongSparseArray<ArrayList<Param>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpCount = 0;
      final int _mapSize = _map.size();
      int _tmpIndex = 0;
      while(_tmpIndex < _mapSize) {
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), _map.valueAt(_tmpIndex));
        _tmpIndex++;
        _tmpCount++;
        if (_tmpCount == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          loadParams(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Param>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpCount = 0;
        }
      }
      // Loads the partial last batch, the 502 keys in the example above.
      if (_tmpCount > 0) {
        loadParams(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`anal_id`,`key`,`value` FROM `param_table` WHERE `anal_id` IN (");
    final int _inputSize = _map.size();
    // Emits one ? per key, so three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite parameter indexes start at 1, so the keys bind to 1..n in the map's key order.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "anal_id");
      // Without an anal_id column, rows can't be matched to keys, so every list is left as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAnalyticsId = CursorUtil.getColumnIndexOrThrow(_cursor, "anal_id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      while (_cursor.moveToNext()) {
        final long _tmpKey;
        // A row with a NULL anal_id belongs to no key and is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Param> _tmpRelation = _map.get(_tmpKey);
          // Rows are added only to lists the caller created; a key absent from this map gives null
          // here.
          if (_tmpRelation != null) {
            final Param _item_1;
            final Long _tmpParamId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpParamId = null;
            } else {
              _tmpParamId = _cursor.getLong(_cursorIndexOfId);
            }
            final long _tmpAnalyticsId;
            _tmpAnalyticsId = _cursor.getLong(_cursorIndexOfAnalyticsId);
            final String _tmpKey_1;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey_1 = null;
            } else {
              _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            // Param's constructor takes id, analytics id, key and value in that order, matching
            // the reads above.
            _item_1 = new Param(_tmpParamId,_tmpAnalyticsId,_tmpKey_1,_tmpValue);
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Single<List<AnalyticsWithParams>> observeAnalytics() {
    // Reads at most ten rows and sets no ORDER BY, so SQLite decides which ten.
    final String _sql = "SELECT * FROM analytics_table limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs only when the Single is subscribed, and again on each subscription.
    return RxRoom.createSingle(new Callable<List<AnalyticsWithParams>>() {
      @Override
      public List<AnalyticsWithParams> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
        try {
          final int _cursorIndexOfAnalyticsId = CursorUtil.getColumnIndexOrThrow(_cursor, "analytics_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "subId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "dt");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
          // Keyed by analytics_id; loadParams fills these lists, and the second pass reads them
          // back by the same key.
          final LongSparseArray<ArrayList<Param>> _collectionParams = new LongSparseArray<ArrayList<Param>>();
          // collect the keys of all rows first, then load their params in one pass
          while (_cursor.moveToNext()) {
            final long _tmpKey;
            if (!_cursor.isNull(_cursorIndexOfAnalyticsId)) {
              _tmpKey = _cursor.getLong(_cursorIndexOfAnalyticsId);
              // A repeated key keeps its first list, so rows sharing a key would share one params
              // list.
              if (_collectionParams.get(_tmpKey) == null) {
                _collectionParams.put(_tmpKey, new ArrayList<Param>());
              }
            }
          }
          // Rewinds to before the first row so the second moveToNext loop starts at row one;
          // without it, that loop would see no rows.
          _cursor.moveToPosition(-1);
          // Must run before the second pass, which reads the filled lists.
          loadParams(_collectionParams);
          final List<AnalyticsWithParams> _result = new ArrayList<AnalyticsWithParams>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AnalyticsWithParams _item;
            Analytics _tmpAnalytics;
            // A row whose columns are all NULL yields a null Analytics, but it still adds an
            // entry, with an empty params list.
            if (_cursor.isNull(_cursorIndexOfAnalyticsId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfSubId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfImei) && _cursor.isNull(_cursorIndexOfTimestamp) && _cursor.isNull(_cursorIndexOfAction)) {
              _tmpAnalytics = null;
            } else {
              final Long _tmpAutoGenerateId;
              if (_cursor.isNull(_cursorIndexOfAnalyticsId)) {
                _tmpAutoGenerateId = null;
              } else {
                _tmpAutoGenerateId = _cursor.getLong(_cursorIndexOfAnalyticsId);
              }
              final String _tmpAnalyticsId;
              if (_cursor.isNull(_cursorIndexOfId)) {
                _tmpAnalyticsId = null;
              } else {
                _tmpAnalyticsId = _cursor.getString(_cursorIndexOfId);
              }
              final String _tmpSubId;
              if (_cursor.isNull(_cursorIndexOfSubId)) {
                _tmpSubId = null;
              } else {
                _tmpSubId = _cursor.getString(_cursorIndexOfSubId);
              }
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpUsername;
              if (_cursor.isNull(_cursorIndexOfUsername)) {
                _tmpUsername = null;
              } else {
                _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
              }
              final String _tmpImei;
              if (_cursor.isNull(_cursorIndexOfImei)) {
                _tmpImei = null;
              } else {
                _tmpImei = _cursor.getString(_cursorIndexOfImei);
              }
              final long _tmpTimestamp;
              _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
              final String _tmpAction;
              if (_cursor.isNull(_cursorIndexOfAction)) {
                _tmpAction = null;
              } else {
                _tmpAction = _cursor.getString(_cursorIndexOfAction);
              }
              _tmpAnalytics = new Analytics(_tmpAutoGenerateId,_tmpAnalyticsId,_tmpSubId,_tmpName,_tmpUsername,_tmpImei,_tmpTimestamp,_tmpAction);
            }
            ArrayList<Param> _tmpParamsCollection = null;
            if (!_cursor.isNull(_cursorIndexOfAnalyticsId)) {
              final long _tmpKey_1;
              _tmpKey_1 = _cursor.getLong(_cursorIndexOfAnalyticsId);
              _tmpParamsCollection = _collectionParams.get(_tmpKey_1);
            }
            // Rows with a NULL analytics_id have no map entry, so they get an empty list and never
            // a null one.
            if (_tmpParamsCollection == null) {
              _tmpParamsCollection = new ArrayList<Param>();
            }
            _item = new AnalyticsWithParams();
            _item.setAnalytics(_tmpAnalytics);
            _item.setParams(_tmpParamsCollection);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's query pool only when the callable is finalized, so one
        // bound statement serves every subscription.
        _statement.release();
      }
    });
  }

  /**
   * Lists the type converters this DAO needs, which is none.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
