/*
 * Room implementation of CallLogDao for the call_log table. The constructor builds an insertion
 * adapter and an update adapter that share bindEntry, so both write the same nine columns in the
 * same order. Each write runs inside its own transaction, and every read goes through query, which
 * maps cursor rows back to CallLogEntry objects.
 */
package app.chat.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.calllog.CallLogEntry;

/**
 * CallLogDao on the call_log table. The entry's callId is the id column and targetUserJson the
 * jsonUserData column; calls are listed newest first.
 */
public final class CallLogDao_Impl implements CallLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallLogEntry> __insertionAdapterOfCallLogEntry;

  private final EntityDeletionOrUpdateAdapter<CallLogEntry> __updateAdapterOfCallLogEntry;

  public CallLogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // On a constraint violation the statement aborts and throws, so insert never marks its
    // transaction successful and it rolls back.
    this.__insertionAdapterOfCallLogEntry = new EntityInsertionAdapter<CallLogEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `call_log` (`id`,`timeOfCall`,`callStatus`,`callType`,`callDuration`,`isMeInitiator`,`jsonUserData`,`isNewMissedCall`,`targetUserId`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLogEntry value) {
        bindEntry(stmt, value);
      }
    };
    this.__updateAdapterOfCallLogEntry = new EntityDeletionOrUpdateAdapter<CallLogEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `call_log` SET `id` = ?,`timeOfCall` = ?,`callStatus` = ?,`callType` = ?,`callDuration` = ?,`isMeInitiator` = ?,`jsonUserData` = ?,`isNewMissedCall` = ?,`targetUserId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallLogEntry value) {
        bindEntry(stmt, value);
        // Placeholder 10 is the WHERE id. Binding callId here as well as in column 1 updates an
        // entry in place under its own id.
        bindText(stmt, 10, value.callId);
      }
    };
  }

  /**
   * Booleans are stored as 1 or 0. Indexes 1 to 9 must match the column order in both the INSERT
   * and the UPDATE statements.
   */
  private static void bindEntry(SupportSQLiteStatement stmt, CallLogEntry value) {
    bindText(stmt, 1, value.callId);
    stmt.bindLong(2, value.timeOfCall);
    stmt.bindLong(3, value.callStatus);
    stmt.bindLong(4, value.callType);
    stmt.bindLong(5, value.callDuration);
    stmt.bindLong(6, value.isMeInitiator ? 1 : 0);
    bindText(stmt, 7, value.targetUserJson);
    stmt.bindLong(8, value.isNewMissedCall ? 1 : 0);
    bindText(stmt, 9, value.targetUserId);
  }

  /**
   * Turns a null into bindNull instead of bindString. It is used both for entity columns and for
   * query arguments.
   */
  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * This DAO uses no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(CallLogEntry entry) {
    // Room rejects calls made from inside a coroutine-based transaction. The blocking transaction
    // opened here wraps the single insert.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallLogEntry.insert(entry);
      // This is reached only if the insert did not throw. endTransaction in finally then commits;
      // otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CallLogEntry entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates the row whose id equals the entry's callId. If no row matches, nothing changes and
      // no error is raised.
      __updateAdapterOfCallLogEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CallLogEntry> getAll() {
    // Newest first: a call with timeOfCall 200 is listed before one with 100.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM call_log ORDER BY timeOfCall DESC", 0));
  }

  @Override
  public List<CallLogEntry> getByUserId(String userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM call_log WHERE targetUserId = ? ORDER BY timeOfCall DESC", 1);
    // A null userId binds NULL, and targetUserId = NULL matches no row in SQL, so the result is an
    // empty list.
    bindText(_statement, 1, userId);
    return query(_statement);
  }

  @Override
  public CallLogEntry getById(String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM call_log WHERE id = ? LIMIT 1", 1);
    bindText(_statement, 1, id);
    List<CallLogEntry> result = query(_statement);
    // When no row exists, the result is null rather than an exception.
    return result.isEmpty() ? null : result.get(0);
  }

  private List<CallLogEntry> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled statement are both released in finally, even if mapping a row
    // throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws before any row is read.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _timeOfCall = CursorUtil.getColumnIndexOrThrow(_cursor, "timeOfCall");
      final int _callStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "callStatus");
      final int _callType = CursorUtil.getColumnIndexOrThrow(_cursor, "callType");
      final int _callDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "callDuration");
      final int _isMeInitiator = CursorUtil.getColumnIndexOrThrow(_cursor, "isMeInitiator");
      final int _jsonUserData = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonUserData");
      final int _isNewMissedCall = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewMissedCall");
      final int _targetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
      final List<CallLogEntry> _result = new ArrayList<CallLogEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CallLogEntry _item = new CallLogEntry();
        // Text columns keep NULL as null in the entry.
        _item.callId = _cursor.isNull(_id) ? null : _cursor.getString(_id);
        _item.timeOfCall = _cursor.getLong(_timeOfCall);
        _item.callStatus = _cursor.getInt(_callStatus);
        _item.callType = _cursor.getInt(_callType);
        _item.callDuration = _cursor.getLong(_callDuration);
        // Turns the stored 1 or 0 back into a boolean; any non-zero value reads as true.
        _item.isMeInitiator = _cursor.getInt(_isMeInitiator) != 0;
        _item.targetUserJson = _cursor.isNull(_jsonUserData) ? null : _cursor.getString(_jsonUserData);
        _item.isNewMissedCall = _cursor.getInt(_isNewMissedCall) != 0;
        _item.targetUserId = _cursor.isNull(_targetUserId) ? null : _cursor.getString(_targetUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the acquired statement to Room's shared pool, so it must not be used after this.
      _statement.release();
    }
  }
}
