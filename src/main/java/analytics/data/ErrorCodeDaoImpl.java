/*
 * Looks up rows of error_codes by their error_code value, with each lookup fixed to one
 * processor_type. Each of the three fetch methods binds its argument into a one-parameter query up
 * front, then returns a Single that runs the query on subscription. That Single maps every row to
 * a CarrierErrorCodes through its seven-string constructor plus setStatus with the row's id, then
 * closes the cursor. The methods share only the database field and differ only in the
 * processor_type literal in their SQL.
 */
package analytics.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

@SuppressWarnings("unchecked")
public final class ErrorCodeDaoImpl implements CarrierErrorCodesDao {
  /**
   * The only state; with no writes, no adapters are needed.
   */
  private final RoomDatabase __db;

  public ErrorCodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Matches errCode against error_code, among rows whose processor_type is exactly 'Advance'.
   */
  @Override
  public Single<List<CarrierErrorCodes>> fetchByErrorCode(final String errCode) {
    final String _sql = "SELECT * FROM error_codes WHERE error_code = ? AND processor_type = 'Advance'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and since error_code = NULL is never true, the Single then
    // emits an empty list rather than failing.
    if (errCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, errCode);
    }
    // The argument is bound when this method is called, but the query runs only on subscription,
    // and again on each one, reusing the same bound statement.
    return RxRoom.createSingle(new Callable<List<CarrierErrorCodes>>() {
      @Override
      public List<CarrierErrorCodes> call() throws Exception {
        // A single read-only SELECT, so it runs without a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved once by name; getColumnIndexOrThrow throws if a column is absent,
          // and that exception fails the Single.
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfXoyConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type");
          final int _cursorIndexOfErrorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description");
          final int _cursorIndexOfErrorDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "error_details");
          final int _cursorIndexOfProcessorType = CursorUtil.getColumnIndexOrThrow(_cursor, "processor_type");
          final int _cursorIndexOfXoyConnectionTypeEn = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type_en");
          final int _cursorIndexOfErrorDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description_en");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized by the row count; zero matches give an empty list, not an error.
          final List<CarrierErrorCodes> _result = new ArrayList<CarrierErrorCodes>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CarrierErrorCodes _item;
            final String _tmpErrCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrCode = null;
            } else {
              _tmpErrCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionType)) {
              _tmpXoyTypeConnect = null;
            } else {
              _tmpXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionType);
            }
            final String _tmpDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescription)) {
              _tmpDescriptionError = null;
            } else {
              _tmpDescriptionError = _cursor.getString(_cursorIndexOfErrorDescription);
            }
            final String _tmpDetailsError;
            if (_cursor.isNull(_cursorIndexOfErrorDetails)) {
              _tmpDetailsError = null;
            } else {
              _tmpDetailsError = _cursor.getString(_cursorIndexOfErrorDetails);
            }
            final String _tmpPaymentMethodType;
            if (_cursor.isNull(_cursorIndexOfProcessorType)) {
              _tmpPaymentMethodType = null;
            } else {
              _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfProcessorType);
            }
            final String _tmpCntXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionTypeEn)) {
              _tmpCntXoyTypeConnect = null;
            } else {
              _tmpCntXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionTypeEn);
            }
            final String _tmpCntDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescriptionEn)) {
              _tmpCntDescriptionError = null;
            } else {
              _tmpCntDescriptionError = _cursor.getString(_cursorIndexOfErrorDescriptionEn);
            }
            // All seven arguments are Strings in a fixed order, so swapping two would compile and
            // silently put text in the wrong fields.
            _item = new CarrierErrorCodes(_tmpErrCode,_tmpXoyTypeConnect,_tmpDescriptionError,_tmpDetailsError,_tmpPaymentMethodType,_tmpCntXoyTypeConnect,_tmpCntDescriptionError);
            final int _tmpId;
            // The integer id column is stored through setStatus, not passed to the constructor.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setStatus(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool once the callable is finalized.
        _statement.release();
      }
    });
  }

  /**
   * Matches the argument against error_code, among rows whose processor_type is exactly 'APX'.
   */
  @Override
  public Single<List<CarrierErrorCodes>> fetchByXoyTypeConnect(final String xoyType) {
    final String _sql = "SELECT * FROM error_codes WHERE error_code = ? AND processor_type = 'APX'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL here too, which matches no row.
    if (xoyType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, xoyType);
    }
    return RxRoom.createSingle(new Callable<List<CarrierErrorCodes>>() {
      @Override
      public List<CarrierErrorCodes> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, so the table's column order doesn't matter; only the names must
          // match.
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfXoyConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type");
          final int _cursorIndexOfErrorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description");
          final int _cursorIndexOfErrorDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "error_details");
          final int _cursorIndexOfProcessorType = CursorUtil.getColumnIndexOrThrow(_cursor, "processor_type");
          final int _cursorIndexOfXoyConnectionTypeEn = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type_en");
          final int _cursorIndexOfErrorDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description_en");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An unmatched code gives zero rows and so an empty list.
          final List<CarrierErrorCodes> _result = new ArrayList<CarrierErrorCodes>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CarrierErrorCodes _item;
            final String _tmpErrCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrCode = null;
            } else {
              _tmpErrCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionType)) {
              _tmpXoyTypeConnect = null;
            } else {
              _tmpXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionType);
            }
            final String _tmpDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescription)) {
              _tmpDescriptionError = null;
            } else {
              _tmpDescriptionError = _cursor.getString(_cursorIndexOfErrorDescription);
            }
            final String _tmpDetailsError;
            if (_cursor.isNull(_cursorIndexOfErrorDetails)) {
              _tmpDetailsError = null;
            } else {
              _tmpDetailsError = _cursor.getString(_cursorIndexOfErrorDetails);
            }
            final String _tmpPaymentMethodType;
            if (_cursor.isNull(_cursorIndexOfProcessorType)) {
              _tmpPaymentMethodType = null;
            } else {
              _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfProcessorType);
            }
            final String _tmpCntXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionTypeEn)) {
              _tmpCntXoyTypeConnect = null;
            } else {
              _tmpCntXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionTypeEn);
            }
            final String _tmpCntDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescriptionEn)) {
              _tmpCntDescriptionError = null;
            } else {
              _tmpCntDescriptionError = _cursor.getString(_cursorIndexOfErrorDescriptionEn);
            }
            // Same constructor order as the other two lookups; each row becomes one list entry, in
            // cursor order.
            _item = new CarrierErrorCodes(_tmpErrCode,_tmpXoyTypeConnect,_tmpDescriptionError,_tmpDetailsError,_tmpPaymentMethodType,_tmpCntXoyTypeConnect,_tmpCntDescriptionError);
            final int _tmpId;
            // Read with getInt and handed to setStatus, as in the other lookups.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setStatus(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a throwing column lookup or constructor still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Pooled statement released only on finalization of the callable.
        _statement.release();
      }
    });
  }

  /**
   * Matches the argument against error_code, among rows whose processor_type is exactly 'Standard
   * micro', space included.
   */
  @Override
  public Single<List<CarrierErrorCodes>> fetchByDescriptionError(final String description) {
    final String _sql = "SELECT * FROM error_codes WHERE error_code = ? AND processor_type = 'Standard micro'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null binds SQL NULL, so this lookup also yields an empty list.
    if (description == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, description);
    }
    return RxRoom.createSingle(new Callable<List<CarrierErrorCodes>>() {
      @Override
      public List<CarrierErrorCodes> call() throws Exception {
        // Runs on whatever thread subscribes to the Single, each time it is subscribed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfXoyConnectionType = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type");
          final int _cursorIndexOfErrorDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description");
          final int _cursorIndexOfErrorDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "error_details");
          final int _cursorIndexOfProcessorType = CursorUtil.getColumnIndexOrThrow(_cursor, "processor_type");
          final int _cursorIndexOfXoyConnectionTypeEn = CursorUtil.getColumnIndexOrThrow(_cursor, "xoy_connection_type_en");
          final int _cursorIndexOfErrorDescriptionEn = CursorUtil.getColumnIndexOrThrow(_cursor, "error_description_en");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // With no matching row the loop never runs and the empty list is returned.
          final List<CarrierErrorCodes> _result = new ArrayList<CarrierErrorCodes>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CarrierErrorCodes _item;
            final String _tmpErrCode;
            if (_cursor.isNull(_cursorIndexOfErrorCode)) {
              _tmpErrCode = null;
            } else {
              _tmpErrCode = _cursor.getString(_cursorIndexOfErrorCode);
            }
            final String _tmpXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionType)) {
              _tmpXoyTypeConnect = null;
            } else {
              _tmpXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionType);
            }
            final String _tmpDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescription)) {
              _tmpDescriptionError = null;
            } else {
              _tmpDescriptionError = _cursor.getString(_cursorIndexOfErrorDescription);
            }
            final String _tmpDetailsError;
            if (_cursor.isNull(_cursorIndexOfErrorDetails)) {
              _tmpDetailsError = null;
            } else {
              _tmpDetailsError = _cursor.getString(_cursorIndexOfErrorDetails);
            }
            final String _tmpPaymentMethodType;
            if (_cursor.isNull(_cursorIndexOfProcessorType)) {
              _tmpPaymentMethodType = null;
            } else {
              _tmpPaymentMethodType = _cursor.getString(_cursorIndexOfProcessorType);
            }
            final String _tmpCntXoyTypeConnect;
            if (_cursor.isNull(_cursorIndexOfXoyConnectionTypeEn)) {
              _tmpCntXoyTypeConnect = null;
            } else {
              _tmpCntXoyTypeConnect = _cursor.getString(_cursorIndexOfXoyConnectionTypeEn);
            }
            final String _tmpCntDescriptionError;
            if (_cursor.isNull(_cursorIndexOfErrorDescriptionEn)) {
              _tmpCntDescriptionError = null;
            } else {
              _tmpCntDescriptionError = _cursor.getString(_cursorIndexOfErrorDescriptionEn);
            }
            // Built from the seven text columns in the order shared by all three lookups.
            _item = new CarrierErrorCodes(_tmpErrCode,_tmpXoyTypeConnect,_tmpDescriptionError,_tmpDetailsError,_tmpPaymentMethodType,_tmpCntXoyTypeConnect,_tmpCntDescriptionError);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The row's id goes through setStatus after construction, as above.
            _item.setStatus(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement when the callable is finalized.
        _statement.release();
      }
    });
  }
}
