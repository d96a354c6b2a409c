/*
 * Maps RecentEntity objects to and from rows of the SQLite table chats using Room's runtime
 * helpers. The constructor prepares one insert adapter, one update adapter and three reusable
 * delete statements, all on a single shared RoomDatabase. Each write method runs its statement
 * inside a transaction that commits only if the statement finishes without throwing. Each read
 * method takes a pooled query, binds its arguments, opens a cursor and resolves every column index
 * by name. It then copies each row field by field into a new RecentEntity and, in a finally block,
 * closes the cursor and releases the query. Every method runs synchronously on the caller's thread
 * and checks that no suspending transaction is active before it uses the database.
 */
package app.chat.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.calllog.RecentEntity;

import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Implements ChatDao over the chats table. Writers and readers use the same column-to-field
 * mapping: recentId to recordId, roomId to name, lastMessageCreated to lastMessageTime, pin to
 * pinned, jsonData to dataJson, name to displayName and set_read_timestamp to readTimestamp. The
 * remaining columns share their field's name.
 */
public final class ChatDaoImpl implements ChatDao {
   /**
    * Shared database handle. Every adapter and statement below is built on it, and all transaction
    * begin, commit and end calls in the write methods go through it.
    */
   private final RoomDatabase database;

  /**
   * Inserts RecentEntity rows with INSERT OR ABORT, binding fourteen values in the same order as
   * the column list in its SQL.
   */
  private final EntityInsertionAdapter<RecentEntity> insertAdapter;

   /**
    * Rewrites a whole row, found by the entity's recordId, setting all fourteen columns including
    * recentId itself.
    */
   private final EntityDeletionOrUpdateAdapter<RecentEntity> updateAdapter;

   /**
    * Reusable compiled DELETE keyed on recentId; deleteByRecentId takes it with acquire and hands
    * it back with release.
    */
   private final SharedSQLiteStatement deleteByRecentIdStatement;

  /**
   * Reusable DELETE keyed on chatId, built the same way as the roomId and recentId statements.
   */
  private final SharedSQLiteStatement deleteByChatIdStatement;

  /**
   * Reusable DELETE keyed on roomId; deleteByRoomId takes it with acquire and hands it back with
   * release.
   */
  private final SharedSQLiteStatement deleteByRoomIdStatement;

  /**
   * Builds every adapter and statement once, up front. Each anonymous subclass only supplies its
   * SQL text through createQuery, and all of them share the same database.
   */
  public ChatDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter =  new EntityInsertionAdapter<RecentEntity>(database) {

      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict, such as a duplicate value in a unique column,
        // fails this statement with an exception instead of replacing the existing row. The
        // enclosing transaction in insert then rolls back.
        return "INSERT OR ABORT INTO `chats` (`recentId`,`chatId`,`roomId`,`lastUpdate`,`chatType`,`lastMessageId`,`lastMessageCreated`,`pin`,`jsonData`,`name`,`lastMessageType`,`recentType`,`show`,`set_read_timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final RecentEntity entity) {
        // Each String field is checked for null and bound as SQL NULL, because Android's
        // bindString does not accept a null value.
        if (entity.recordId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1,entity.recordId);
        }
        if (entity.chatId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2,entity.chatId);
        }
        // The entity's name field goes into the roomId column at position 3. displayName goes into
        // the column called name at position 10.
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3,entity.name);
        }
        // Primitive long and int fields need no null check and are always bound as integers. The
        // long fields lastUpdate, lastMessageTime and readTimestamp keep their full 64-bit range.
        statement.bindLong(4,entity.lastUpdate);
        statement.bindLong(5,entity.chatType);
        if (entity.lastMessageId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6,entity.lastMessageId);
        }
        statement.bindLong(7,entity.lastMessageTime);
        // pinned is stored as an integer in the pin column; getPinnedChats and getUnpinnedChats
        // compare that column against exactly 1.
        statement.bindLong(8,entity.pinned);
        if (entity.dataJson == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9,entity.dataJson);
        }
        if (entity.displayName == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10,entity.displayName);
        }
        statement.bindLong(11,entity.lastMessageType);
        statement.bindLong(12,entity.recentType);
        statement.bindLong(13,entity.show);
        // readTimestamp is stored in the set_read_timestamp column, the last of the fourteen.
        statement.bindLong(14,entity.readTimestamp);
      }
    };
    // Builds the update adapter. It binds the same fourteen SET values as the insert adapter, plus
    // a fifteenth value for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<RecentEntity>(database) {

      @Override
      public String createQuery() {
        // The row is found by the entity's own recordId, and recentId is then set to that same
        // value, so this adapter never changes a row's recentId. If no row has that recentId, the
        // statement changes nothing and raises no error; OR ABORT turns a constraint conflict into
        // an exception.
        return "UPDATE OR ABORT `chats` SET `recentId` = ?,`chatId` = ?,`roomId` = ?,`lastUpdate` = ?,`chatType` = ?,`lastMessageId` = ?,`lastMessageCreated` = ?,`pin` = ?,`jsonData` = ?,`name` = ?,`lastMessageType` = ?,`recentType` = ?,`show` = ?,`set_read_timestamp` = ? WHERE `recentId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final RecentEntity entity) {
        // Positions 1 to 14 mirror the insert adapter's binding exactly, so both writers store
        // each field in the same column.
        if (entity.recordId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1,entity.recordId);
        }
        if (entity.chatId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2,entity.chatId);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3,entity.name);
        }
        statement.bindLong(4,entity.lastUpdate);
        statement.bindLong(5,entity.chatType);
        if (entity.lastMessageId == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6,entity.lastMessageId);
        }
        statement.bindLong(7,entity.lastMessageTime);
        statement.bindLong(8,entity.pinned);
        if (entity.dataJson == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9,entity.dataJson);
        }
        if (entity.displayName == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10,entity.displayName);
        }
        statement.bindLong(11,entity.lastMessageType);
        statement.bindLong(12,entity.recentType);
        statement.bindLong(13,entity.show);
        statement.bindLong(14,entity.readTimestamp);
        // Position 15 feeds WHERE recentId = ?. A null recordId binds NULL, and because NULL =
        // NULL is not true in SQL, the update then touches no row.
        if (entity.recordId == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15,entity.recordId);
        }
      }
    };
    // The three DELETE statements below each match one column with = and a single placeholder.
    // They compare exactly rather than by pattern.
    this.deleteByRecentIdStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Removes every row whose recentId equals the bound value; zero matching rows is not an
        // error.
        final String query = "DELETE FROM chats WHERE recentId = ?";
        return query;
      }
    };
    this.deleteByChatIdStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Same pattern keyed on chatId; all rows that share one chatId would be removed together.
        final String query = "DELETE FROM chats WHERE chatId = ?";
        return query;
      }
    };
    this.deleteByRoomIdStatement = new SharedSQLiteStatement(database) {

      @Override
      public String createQuery() {
        // Keyed on roomId, the column that both writers fill from the entity's name field.
        final String query = "DELETE FROM chats WHERE roomId = ?";
        return query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a String, int or long that is bound and
   * read directly, so no type converter classes are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Writes all given entities in one transaction. If any insert throws, setTransactionSuccessful
   * is skipped and endTransaction rolls back the whole batch, so either every entity is stored or
   * none is. Called with no arguments, the transaction commits with nothing written.
   */
  @Override
  public void insert(final RecentEntity... entity) {
    // Throws if the current thread is inside a suspending Room transaction, where this blocking
    // access is not permitted.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Binds and runs the insert once per entity, in array order, reusing one compiled statement
      // for the whole batch.
      this.insertAdapter.insert(entity);
      // Reached only when every insert succeeded; marks the transaction to be committed.
      this.database.setTransactionSuccessful();
    } finally {
      // Runs on every path. It commits when the transaction was marked successful and rolls back
      // otherwise, while any exception from the inserts still propagates to the caller.
      this.database.endTransaction();
    }
  }

  /**
   * Returns every row with chatType 3 in whatever order SQLite produces, since the query has no
   * ORDER BY. No matching rows gives an empty list, never null.
   */
  @Override
  public List<RecentEntity> getChatsByTypeThree() {
    final String _sql = "SELECT * FROM chats WHERE chatType = 3";
    // Takes a query object from Room's pool, sized for zero arguments. The finally block releases
    // it, so it returns to the pool even when reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // false leaves the cursor as SQLite returns it rather than copying it into memory, and null
    // passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are resolved by name, so the column order of SELECT * does not matter. A
      // missing column makes getColumnIndexOrThrow throw IllegalArgumentException before any row
      // is read.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      // Despite the variable's name, this index points at the roomId column, whose value lands in
      // the entity's name field.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      // Sizes the list to the cursor's row count up front, so adding rows never has to grow the
      // backing array.
      final List<RecentEntity> _result = new ArrayList<RecentEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits each row once and does not run
      // at all when nothing matched.
      while(_cursor.moveToNext()) {
        final RecentEntity _item;
        _item = new RecentEntity();
        final String _tmpRecordId;
        // Each text column is checked with isNull first, and a SQL NULL is copied across as a Java
        // null.
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _item.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final long _tmpLastUpdate;
        // Integer columns are read without a null check, so the primitive fields cannot express a
        // missing value.
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _item.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        // The lastMessageCreated column is read as a long into lastMessageTime.
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        // pin is read back into pinned with getInt; rows where it is 1 are what getPinnedChats
        // selects.
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _item.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          // The name column feeds displayName, matching position 10 on the write side.
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _item.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _item.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmpShow;
        final long _tmpReadTimestamp;
        // set_read_timestamp is read as a long into readTimestamp, the last field copied for each
        // row.
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _item.readTimestamp = _tmpReadTimestamp;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanup calls run even if a column lookup or a read throws, so neither the cursor nor
      // the pooled query is left open on that path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose pin is anything other than 1, with the largest lastUpdate first. A NULL pin
   * would be excluded, because NULL != 1 evaluates to NULL rather than true. For pins 0, 1 and 2,
   * this returns the rows with 0 and 2. Rows with equal lastUpdate come back in no defined order.
   */
  @Override
  public List<RecentEntity> getUnpinnedChats() {
    final String _sql = "SELECT * FROM chats WHERE pin != 1 order by lastUpdate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // The sorting is done by SQLite's ORDER BY, not in Java.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final List<RecentEntity> _result = new ArrayList<RecentEntity>(_cursor.getCount());
      // Rows arrive already sorted, and appending them in cursor order keeps that order in the
      // returned list.
      while(_cursor.moveToNext()) {
        final RecentEntity _item;
        _item = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _item.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _item.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _item.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _item.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _item.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _item.readTimestamp = _tmpReadTimestamp;
        _result.add(_item);
      }
      // An empty list means every row is pinned or the table is empty; null is never returned.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by recentId with LIKE rather than =, so the bound id acts as a pattern. '%'
   * and '_' inside it are wildcards, and ASCII letters match regardless of case, so id "ab_1" also
   * matches a row with recentId "AB-1". With several matches, LIMIT 1 without ORDER BY returns
   * whichever row SQLite reaches first.
   */
  @Override
  public RecentEntity getByRecentId(final String id) {
    final String _sql = "SELECT * FROM chats WHERE recentId LIKE ? LIMIT 1";
    // One argument slot; Room's placeholders are numbered from 1, which is why _argIndex starts
    // there.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL. recentId LIKE NULL is never true, so the lookup then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    this.database.assertNotSuspendingTransaction();
    // Opened only after binding, because the query reads its argument when it is executed.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final RecentEntity _result;
      // moveToFirst returns false when no row matched, which is the only path that produces null.
      // Any later rows are never visited.
      if(_cursor.moveToFirst()) {
        _result = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _result.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _result.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _result.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _result.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _result.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _result.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _result.readTimestamp = _tmpReadTimestamp;
      } else {
        // No match: the caller gets null rather than an empty entity, so callers must check before
        // using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing puts the query object back into Room's pool, ready for the next acquire.
      _statement.release();
    }
  }

  /**
   * Finds one row whose roomId column matches roomId as a LIKE pattern, so wildcards and ASCII
   * case folding apply here too. roomId is the column the writers fill from the entity's name
   * field. Returns null when nothing matches.
   */
  @Override
  public RecentEntity getByRoomId(final String roomId) {
    final String _sql = "SELECT * FROM chats WHERE roomId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null roomId binds NULL, and roomId LIKE NULL selects nothing, so the method returns null.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    this.database.assertNotSuspendingTransaction();
    // Runs the single-argument lookup; LIMIT 1 keeps the cursor to at most one row.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final RecentEntity _result;
      // Only the first row is mapped. If several rows share a roomId, which one comes back is not
      // fixed by the query.
      if(_cursor.moveToFirst()) {
        _result = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _result.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _result.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _result.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _result.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _result.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _result.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _result.readTimestamp = _tmpReadTimestamp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both conditions use LIKE. The int lastMessageType is bound as a number, and SQLite converts
   * both sides of LIKE to text, so 5 compares as "5" with the stored value. For integers this acts
   * as equality: 12 does not match 1, because the argument carries no wildcard.
   */
  @Override
  public RecentEntity getByRoomIdAndLastMessageType(final String roomId,
      final int lastMessageType) {
    final String _sql = "SELECT * FROM chats WHERE roomId LIKE ? AND lastMessageType LIKE ? LIMIT 1";
    // Two argument slots: position 1 for roomId and position 2 for lastMessageType.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Only roomId can be null. A null here makes the first condition fail for every row, so the
    // method returns null whatever lastMessageType is.
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // The second placeholder carries lastMessageType. As a primitive int it needs no null branch.
    _argIndex = 2;
    _statement.bindLong(_argIndex, lastMessageType);
    this.database.assertNotSuspendingTransaction();
    // Runs the two-condition lookup; a row must satisfy both LIKE tests to be returned.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final RecentEntity _result;
      // Maps the first row that meets both conditions, or leaves the result null when none does.
      if(_cursor.moveToFirst()) {
        _result = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _result.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _result.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _result.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _result.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _result.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _result.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _result.readTimestamp = _tmpReadTimestamp;
      } else {
        _result = null;
      }
      // The returned entity has every field filled from the row, including lastMessageType, which
      // will equal the argument.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row with chatType 1, with no ORDER BY and so in no defined order. It maps rows
   * exactly as getChatsByTypeThree does.
   */
  @Override
  public List<RecentEntity> getChatsByTypeOne() {
    final String _sql = "SELECT * FROM chats WHERE chatType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // Same cursor handling as the other list queries: no copying into memory and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      // The list capacity starts at the number of chatType 1 rows.
      final List<RecentEntity> _result = new ArrayList<RecentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentEntity _item;
        _item = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _item.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _item.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _item.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _item.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _item.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _item.readTimestamp = _tmpReadTimestamp;
        _result.add(_item);
      }
      // An empty list, not null, when no row has chatType 1.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose pin is exactly 1, with the largest lastUpdate first. Together with
   * getUnpinnedChats, this covers every row with a non-NULL pin exactly once. For pins 1, 0 and 1,
   * two rows come back here and one there.
   */
  @Override
  public List<RecentEntity> getPinnedChats() {
    final String _sql = "SELECT * FROM chats WHERE pin = 1 order by lastUpdate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // SQLite applies both the pin filter and the DESC ordering before any row reaches the cursor.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final List<RecentEntity> _result = new ArrayList<RecentEntity>(_cursor.getCount());
      // Rows are appended in cursor order, so the list stays newest-first by lastUpdate.
      while(_cursor.moveToNext()) {
        final RecentEntity _item;
        _item = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _item.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _item.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _item.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _item.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _item.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _item.readTimestamp = _tmpReadTimestamp;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes every row whose roomId column equals roomId, using = rather than LIKE, so '%' and '_'
   * are compared as ordinary characters. A null roomId deletes nothing, because roomId = NULL is
   * never true.
   */
  @Override
  public void deleteByRoomId(final String roomId) {
    this.database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement when it is free, or a new one when another
    // call is holding it, so concurrent callers do not overwrite each other's bindings.
    final SupportSQLiteStatement _stmt = this.deleteByRoomIdStatement.acquire();
    // The argument is bound before the transaction starts; position 1 is the only placeholder.
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    // The delete runs in its own transaction. If executeUpdateDelete throws, nothing is marked
    // successful, and endTransaction rolls the change back.
    this.database.beginTransaction();
    try {
      // Returns the number of deleted rows, which is discarded here, so the caller cannot tell
      // whether anything matched.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Runs after endTransaction and inside finally, so the statement is handed back even when
      // the delete throws.
      this.deleteByRoomIdStatement.release(_stmt);
    }
  }

  /**
   * Same shape as deleteByRoomId but keyed on recentId, matched exactly with =. The compiled
   * statement in deleteByRecentIdStatement is reused across calls.
   */
  @Override
  public void deleteByRecentId(final String recordId) {
    this.database.assertNotSuspendingTransaction();
    // Takes the shared recentId statement, or a new one if another call is still using it.
    final SupportSQLiteStatement _stmt = this.deleteByRecentIdStatement.acquire();
    // A null recordId binds NULL, so no row matches and nothing is removed.
    if (recordId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, recordId);
    }
    this.database.beginTransaction();
    try {
      // Removes all rows with that recentId. Zero rows removed is not reported.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Handing the statement back lets the next deleteByRecentId reuse the compiled statement
      // instead of building a new one.
      this.deleteByRecentIdStatement.release(_stmt);
    }
  }

  /**
   * Returns all rows, with no LIMIT, whose name column (read back into displayName) matches name
   * as a LIKE pattern. Passing "%ab%" returns every row whose name contains ab in any ASCII case,
   * while a plain string acts as a case-insensitive whole-value match. A null name gives an empty
   * list.
   */
  @Override
  public List<RecentEntity> getByName(final String name) {
    final String _sql = "SELECT * FROM chats WHERE name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      // As in the other readers, this index points at roomId and fills the entity's name field.
      // The name column filtered on above arrives through the displayName index.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      // Sized for every matching row, since this query has no LIMIT.
      final List<RecentEntity> _result = new ArrayList<RecentEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentEntity _item;
        _item = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _item.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _item.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _item.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _item.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _item.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _item.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _item.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _item.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _item.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _item.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _item.readTimestamp = _tmpReadTimestamp;
        _result.add(_item);
      }
      // Rows come back in whatever order SQLite produced them; the query does not sort them.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the row whose lastMessageId matches messageId as a LIKE pattern and returns null when
   * none does. If several rows share that value, only one comes back, and no ORDER BY decides
   * which.
   */
  @Override
  public RecentEntity getByLastMessageId(final String messageId) {
    final String _sql = "SELECT * FROM chats WHERE lastMessageId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null messageId binds NULL, which matches no row, so the result is null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    this.database.assertNotSuspendingTransaction();
    // The cursor holds at most one row because of LIMIT 1.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "recentId");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "roomId");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdate");
      final int _cursorIndexOfChatType = CursorUtil.getColumnIndexOrThrow(_cursor, "chatType");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageCreated");
      final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
      final int _cursorIndexOfDataJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLastMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageType");
      final int _cursorIndexOfRecentType = CursorUtil.getColumnIndexOrThrow(_cursor, "recentType");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final int _cursorIndexOfReadTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "set_read_timestamp");
      final RecentEntity _result;
      // Only the first matching row is turned into an entity.
      if(_cursor.moveToFirst()) {
        _result = new RecentEntity();
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.recordId = _tmpRecordId;
        final String _tmpChatId;
        if (_cursor.isNull(_cursorIndexOfChatId)) {
          _tmpChatId = null;
        } else {
          _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        }
        _result.chatId = _tmpChatId;
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.name = _tmpName;
        final long _tmpLastUpdate;
        _tmpLastUpdate = _cursor.getLong(_cursorIndexOfLastUpdate);
        _result.lastUpdate = _tmpLastUpdate;
        final int _tmpChatType;
        _tmpChatType = _cursor.getInt(_cursorIndexOfChatType);
        _result.chatType = _tmpChatType;
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        _result.lastMessageId = _tmpLastMessageId;
        final long _tmpLastMessageTime;
        _tmpLastMessageTime = _cursor.getLong(_cursorIndexOfLastMessageTime);
        _result.lastMessageTime = _tmpLastMessageTime;
        final int _tmpPinned;
        _tmpPinned = _cursor.getInt(_cursorIndexOfPinned);
        _result.pinned = _tmpPinned;
        final String _tmpDataJson;
        if (_cursor.isNull(_cursorIndexOfDataJson)) {
          _tmpDataJson = null;
        } else {
          _tmpDataJson = _cursor.getString(_cursorIndexOfDataJson);
        }
        _result.dataJson = _tmpDataJson;
        final String _tmpDisplayName;
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _tmpDisplayName = null;
        } else {
          _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.displayName = _tmpDisplayName;
        final int _tmpLastMessageType;
        _tmpLastMessageType = _cursor.getInt(_cursorIndexOfLastMessageType);
        _result.lastMessageType = _tmpLastMessageType;
        final int _tmpRecentType;
        _tmpRecentType = _cursor.getInt(_cursorIndexOfRecentType);
        _result.recentType = _tmpRecentType;
        final int _tmpShow;
        _tmpShow = _cursor.getInt(_cursorIndexOfShow);
        _result.show = _tmpShow;
        final long _tmpReadTimestamp;
        _tmpReadTimestamp = _cursor.getLong(_cursorIndexOfReadTimestamp);
        _result.readTimestamp = _tmpReadTimestamp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rewrites the row whose recentId equals chat.recordId inside a transaction. When no row has
   * that key, nothing changes and no error is raised; a constraint conflict throws and
   * endTransaction rolls back.
   */
  @Override
  public void update(final RecentEntity chat) {
    // Same guard as the other methods: blocking access is refused inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle binds the fifteen values and runs the UPDATE; the count of changed rows is dropped.
      this.updateAdapter.handle(chat);
      // Reached only if the UPDATE did not throw; marks the transaction to be committed.
      this.database.setTransactionSuccessful();
    } finally {
      // Ends the transaction on every path, rolling back if setTransactionSuccessful was not
      // reached.
      this.database.endTransaction();
    }
  }
}
