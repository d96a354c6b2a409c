/*
 * Stores, updates and reads chat message rows in a SQLite table named messages through the Room
 * runtime, and joins them with a chats table for search summaries. The constructor prepares one
 * reusable statement object per write: an insertion adapter, an update adapter and
 * single-parameter delete or flag statements; each write method acquires one, binds values and
 * runs it inside its own transaction. Reads build a pooled RoomSQLiteQuery, run it through
 * DBUtil.query and copy every cursor row into a new MessageRecord field by field. Every write and
 * read first calls assertNotSuspendingTransaction on the shared database. Record fields and table
 * columns do not line up by name: the messageId field holds the primaryDBId column, the remoteId
 * field holds the messageId column, and hiddenFlag holds locallyDeleted.
 */
package app.chat.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.calllog.MessageRecord;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import search.MessageRoomPair;

/**
 * Each instance is tied to the database passed to its constructor, and all methods run
 * synchronously on the calling thread. Statement objects are created once per instance and reused
 * across calls, so the instance holds no per-call state beyond what those statements pool.
 */
public final class MessageDaoImpl implements NumberDao {
  /**
   * Shared by every method, both for transactions and for running queries; the same database is
   * handed to each adapter and statement in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Writes all twelve columns of one record per row; insertMessage uses it to insert a whole batch
   * of varargs in one transaction.
   */
  private final EntityInsertionAdapter<MessageRecord> __insertionAdapterOfMessageRecord;

  /**
   * Rewrites every column of the row whose primaryDBId equals the record's messageId field;
   * updateMessage is its only caller here.
   */
  private final EntityDeletionOrUpdateAdapter<MessageRecord> __updateAdapterOfMessageRecord;

  /**
   * Deletes rows by localId, for removeLabel.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveLabel;

  /**
   * Deletes rows by the messageId column, for deleteByMessageId.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByMessageId;

  /**
   * Deletes every row of one room, for deleteByKey.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  /**
   * Sets the locallyDeleted flag instead of deleting, for deleteMessagesFor.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMessagesFor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNumbers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNumbers_1;

  /**
   * No SQL runs here. Each anonymous subclass only supplies its SQL text and, for the adapters,
   * how a MessageRecord is bound, so a broken query shows up on first use rather than at
   * construction.
   */
  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageRecord = new EntityInsertionAdapter<MessageRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict, such as a second row with an existing primaryDBId,
        // throws and undoes the current statement; because insertMessage wraps the whole batch in
        // one transaction, none of that call's rows are kept.
        return "INSERT OR ABORT INTO `messages` (`primaryDBId`,`messageId`,`localId`,`roomID`,`created`,`localPath`,`localThumbPath`,`status`,`jsonData`,`text`,`locallyDeleted`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageRecord value) {
        // Parameter order must match the column list above: parameter 1 is primaryDBId, and it is
        // filled from the messageId field, not from remoteId.
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        // Parameter 2 fills the messageId column from the remoteId field; the read methods map it
        // back the same way.
        if (value.remoteId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.remoteId);
        }
        if (value.localId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.localId);
        }
        if (value.roomId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.roomId);
        }
        // created, status, hiddenFlag and type are primitives, so they are bound directly and can
        // never be stored as NULL by this adapter.
        stmt.bindLong(5, value.created);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        if (value.localThumbPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.localThumbPath);
        }
        stmt.bindLong(8, value.status);
        if (value.messageJson == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.messageJson);
        }
        if (value.decryptedText == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.decryptedText);
        }
        // hiddenFlag is written to the locallyDeleted column that the list queries filter on, so
        // inserting a record with hiddenFlag 1 makes it invisible to them at once.
        stmt.bindLong(11, value.hiddenFlag);
        stmt.bindLong(12, value.type);
      }
    };
    this.__updateAdapterOfMessageRecord = new EntityDeletionOrUpdateAdapter<MessageRecord>(__db) {
      @Override
      public String createQuery() {
        // All twelve columns are set, including the key itself, and the thirteenth parameter
        // selects the row. A field left null on the record overwrites the stored value with NULL;
        // there is no partial update.
        return "UPDATE OR ABORT `messages` SET `primaryDBId` = ?,`messageId` = ?,`localId` = ?,`roomID` = ?,`created` = ?,`localPath` = ?,`localThumbPath` = ?,`status` = ?,`jsonData` = ?,`text` = ?,`locallyDeleted` = ?,`type` = ? WHERE `primaryDBId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageRecord value) {
        if (value.messageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.messageId);
        }
        if (value.remoteId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.remoteId);
        }
        if (value.localId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.localId);
        }
        if (value.roomId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.roomId);
        }
        stmt.bindLong(5, value.created);
        if (value.localPath == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.localPath);
        }
        if (value.localThumbPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.localThumbPath);
        }
        stmt.bindLong(8, value.status);
        if (value.messageJson == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.messageJson);
        }
        if (value.decryptedText == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.decryptedText);
        }
        stmt.bindLong(11, value.hiddenFlag);
        stmt.bindLong(12, value.type);
        // Parameter 13 reuses the messageId field, so the key is set to the value it already has.
        // If that field is null, primaryDBId = NULL is never true in SQL, so no row changes and no
        // error is raised.
        if (value.messageId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.messageId);
        }
      }
    };
    this.__preparedStmtOfRemoveLabel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE compares case-insensitively for ASCII letters in SQLite, and any % or _ in the
        // bound value acts as a wildcard, so the id "a_1" also removes a row whose localId is
        // "ab1". The same holds for every LIKE filter in this class.
        final String _query = "DELETE FROM messages WHERE localId LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches against the messageId column, which the record calls remoteId; a row whose
        // messageId is NULL never matches.
        final String _query = "DELETE FROM messages WHERE messageId LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite column names are case-insensitive, so roomID here and roomId in the other queries
        // name the same column.
        final String _query = "DELETE FROM messages WHERE roomID LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMessagesFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Leaves the row and all its other columns in place; only the list queries and
        // findSummaries, which test locallyDeleted = 0, stop seeing it.
        final String _query = "UPDATE messages SET locallyDeleted = 1 WHERE messageId LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNumbers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE roomId LIKE ? AND type LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteNumbers_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE messages SET status = ? WHERE localId LIKE ?";
        return _query;
      }
    };
  }

  /**
   * The whole varargs array is inserted in one transaction, so either every record is stored or,
   * if any insert throws, none is. An empty array commits an empty transaction.
   */
  @Override
  public void insertMessage(MessageRecord... insert) {
    // Throws if called inside a coroutine-style suspending transaction on this thread; every
    // method in this class makes the same check before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT once per array element, reusing one compiled
      // statement.
      __insertionAdapterOfMessageRecord.insert(insert);
      // Marks the work for commit; if the insert threw, this line is skipped and endTransaction in
      // finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes rows, not a field; every row whose localId matches the pattern is deleted, and no row
   * count is returned.
   */
  @Override
  public void removeLabel(String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveLabel.acquire();
    // A null id binds NULL, and localId LIKE NULL is never true, so the delete then removes
    // nothing.
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // The statement is acquired and bound before the transaction starts and released only after it
    // ends, so a failed execute still returns it to the shared statement for the next call.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release must follow endTransaction; releasing earlier would let another caller rebind the
      // same statement while this one is still in use.
      __preparedStmtOfRemoveLabel.release(_stmt);
    }
  }

  /**
   * Deletes every message row whose roomID matches. Unlike deleteMessagesFor, this removes the rows
   * themselves.
   */
  @Override
  public void deleteByKey(String roomId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    if (roomId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, roomId);
    }
    __db.beginTransaction();
    try {
      // Removes every row of the room, including rows already flagged by deleteMessagesFor.
      // Example: roomId "room7" also deletes rows stored under "ROOM7" because the match ignores
      // ASCII case.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  /**
   * This does not remove rows. It sets locallyDeleted to 1 on every row whose messageId column
   * matches. The list queries in this class then skip those rows because they filter on
   * locallyDeleted = 0. findMessageByLocalId and findMessageById have no such filter and still return
   * them.
   */
  @Override
  public void deleteMessagesFor(String messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessagesFor.acquire();
    if (messageId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, messageId);
    }
    __db.beginTransaction();
    try {
      // The affected-row count from executeUpdateDelete is dropped; calling this twice for the
      // same id simply sets the flag to 1 again.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessagesFor.release(_stmt);
    }
  }

  /**
   * Physically deletes rows by the messageId column, the field called remoteId on the record,
   * unlike deleteMessagesFor which only flags them.
   */
  @Override
  public void deleteByMessageId(String messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMessageId.acquire();
    if (messageId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, messageId);
    }
    // The delete runs in its own transaction, so a caller that already holds an outer transaction
    // gets a nested one that commits only with the outer.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMessageId.release(_stmt);
    }
  }

  /**
   * The record is located by its messageId field against primaryDBId, as bound in the update
   * adapter. The same d, e, A, j order as insertMessage applies.
   */
  @Override
  public void updateMessage(MessageRecord update) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the record and runs the UPDATE; the number of changed rows it reports is not
      // returned, so a record that matches no row is silently ignored.
      __updateAdapterOfMessageRecord.handle(update);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one row by localId, returning null when nothing matches; locally deleted rows are
   * included because the query has no locallyDeleted filter.
   */
  @Override
  public MessageRecord findMessageByLocalId(String message) {
    // There is no ORDER BY, so when the pattern matches several rows the query itself does not fix
    // which one LIMIT 1 returns.
    final String _sql = "SELECT * FROM messages WHERE localId LIKE ? LIMIT 1";
    // Takes a query object from a shared pool sized for one argument; it must be released in
    // finally so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (message == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, message);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs outside any transaction opened by this method; the cursor stays open until
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved before moving the cursor, so a table missing any of these twelve
      // columns throws IllegalArgumentException even when no row matches.
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final MessageRecord _result;
      // moveToFirst returns false on an empty result, which is the only path that yields null.
      if (_cursor.moveToFirst()) {
        _result = new MessageRecord();
        // The primaryDBId column is copied into the messageId field, mirroring how the adapters
        // bind it.
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.remoteId = null;
        } else {
          _result.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _result.localId = null;
        } else {
          _result.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _result.roomId = null;
        } else {
          _result.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _result.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _result.localPath = null;
        } else {
          _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _result.localThumbPath = null;
        } else {
          _result.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _result.messageJson = null;
        } else {
          _result.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _result.decryptedText = null;
        } else {
          _result.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        // Integer columns are read with getInt, so a stored locallyDeleted of 1 comes back as
        // hiddenFlag 1.
        _result.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _result.type = _cursor.getInt(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageRecord findMessageById(String messageId) {
    // Same lookup as findMessageByLocalId, but keyed on the messageId column, which the record exposes as
    // its remoteId field. It also returns null on no match and includes locally deleted rows.
    final String _sql = "SELECT * FROM messages WHERE messageId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final MessageRecord _result;
      // Only the first row is read; the rest of the cursor is discarded when it is closed.
      if (_cursor.moveToFirst()) {
        _result = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.remoteId = null;
        } else {
          _result.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _result.localId = null;
        } else {
          _result.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _result.roomId = null;
        } else {
          _result.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _result.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _result.localPath = null;
        } else {
          _result.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _result.localThumbPath = null;
        } else {
          _result.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _result.messageJson = null;
        } else {
          _result.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _result.decryptedText = null;
        } else {
          _result.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _result.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _result.type = _cursor.getInt(_cursorIndexOfType);
      } else {
        _result = null;
      }
      // The record is built fresh on each call, so changing it does not touch the stored row until
      // it is passed to updateMessage.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns visible rows whose messageId column is empty, oldest first, across all rooms.
   */
  @Override
  public List<MessageRecord> getAllMessages() {
    // ISNULL keeps rows with a NULL messageId column, which is the remoteId field on the record.
    // ORDER BY created has no DESC, so unlike the per-room lists this one is ascending.
    final String _sql = "SELECT * FROM messages WHERE locallyDeleted = 0 AND messageId ISNULL ORDER BY created";
    // Zero arguments: nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Pre-sizing with getCount avoids regrowth; an empty result gives an empty list, never null.
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext both advances and ends the loop on
      // the last row.
      while (_cursor.moveToNext()) {
        final MessageRecord _item;
        _item = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.remoteId = null;
        } else {
          _item.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item.localId = null;
        } else {
          _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item.roomId = null;
        } else {
          _item.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item.localPath = null;
        } else {
          _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item.localThumbPath = null;
        } else {
          _item.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item.decryptedText = null;
        } else {
          _item.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        // Items are appended in cursor order, so the list keeps the ORDER BY of the query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns visible rows of one room whose type is any of the given values, newest first.
   */
  @Override
  public List<MessageRecord> findMessagesByTypes(String roomId, List<Integer> messageTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built at call time because the number of placeholders in the IN list depends on
    // how many types are passed.
    _stringBuilder.append("SELECT * FROM messages WHERE locallyDeleted = 0 AND roomId LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type IN (");
    // messageTypes must not be null; size() is called before any binding.
    final int _inputSize = messageTypes.size();
    // Appends one ? per type separated by commas. Example: types [1, 3] produce type IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY created DESC");
    final String _sql = _stringBuilder.toString();
    // One parameter for roomId plus one per type; for [1, 3] this is 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    // Types are bound from parameter 2 on, in list order, so [1, 3] binds 1 to parameter 2 and 3
    // to parameter 3.
    _argIndex = 2;
    for (Integer _item : messageTypes) {
      // A null element binds NULL, and type = NULL is never true, so that entry matches no row
      // without failing the query.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item.intValue());
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Each call builds new records, one per matching row.
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRecord _item_1;
        _item_1 = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item_1.messageId = null;
        } else {
          _item_1.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item_1.remoteId = null;
        } else {
          _item_1.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item_1.localId = null;
        } else {
          _item_1.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item_1.roomId = null;
        } else {
          _item_1.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item_1.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item_1.localPath = null;
        } else {
          _item_1.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item_1.localThumbPath = null;
        } else {
          _item_1.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item_1.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item_1.messageJson = null;
        } else {
          _item_1.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item_1.decryptedText = null;
        } else {
          _item_1.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item_1.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns visible rows of one room whose text column matches the given LIKE pattern, newest
   * first.
   */
  @Override
  public List<MessageRecord> findMessagesByPattern(String roomId, String text) {
    // The text value is used as a LIKE pattern as given: to find a word anywhere the caller must
    // wrap it, for example "%hello%"; plain "hello" matches only text equal to it, ignoring ASCII
    // case. Rows whose text is NULL never match.
    final String _sql = "SELECT * FROM messages WHERE locallyDeleted = 0 AND roomId LIKE ? AND text LIKE ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    // A null text binds NULL, which makes the LIKE test false for every row and returns an empty
    // list.
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The cursor's column order is not relied on; the indexes above are used throughout.
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRecord _item;
        _item = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.remoteId = null;
        } else {
          _item.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item.localId = null;
        } else {
          _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item.roomId = null;
        } else {
          _item.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item.localPath = null;
        } else {
          _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item.localThumbPath = null;
        } else {
          _item.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item.decryptedText = null;
        } else {
          _item.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every visible row of one room, newest first.
   */
  @Override
  public List<MessageRecord> findMessagesByContact(String roomId) {
    // Rows flagged by deleteMessagesFor are left out here, while deleteByKey would remove them
    // outright.
    final String _sql = "SELECT * FROM messages WHERE locallyDeleted = 0 AND roomId LIKE ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // An unmatched room gives an empty list, not null.
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRecord _item;
        _item = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.remoteId = null;
        } else {
          _item.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item.localId = null;
        } else {
          _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item.roomId = null;
        } else {
          _item.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item.localPath = null;
        } else {
          _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item.localThumbPath = null;
        } else {
          _item.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item.decryptedText = null;
        } else {
          _item.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every visible row of one room with exactly the given type, newest first; the query
   * places no cap on the number of rows.
   */
  @Override
  public List<MessageRecord> findMessagesLimited(String roomId, int messageType) {
    final String _sql = "SELECT * FROM messages WHERE locallyDeleted = 0 AND roomId LIKE ? AND type = ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    // The type is an int bound as a long and compared with =, so it is an exact match, not a
    // pattern.
    _statement.bindLong(_argIndex, messageType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRecord _item;
        _item = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.remoteId = null;
        } else {
          _item.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item.localId = null;
        } else {
          _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item.roomId = null;
        } else {
          _item.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item.localPath = null;
        } else {
          _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item.localThumbPath = null;
        } else {
          _item.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item.decryptedText = null;
        } else {
          _item.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns visible rows of one room created after the given value, newest first.
   */
  @Override
  public List<MessageRecord> findMessagesSince(String roomId, long date) {
    // The comparison is strict. Example: with date 1000, rows created at 1000 and 1001 give only
    // the row at 1001.
    final String _sql = "SELECT * FROM messages WHERE locallyDeleted = 0 AND roomId LIKE ? AND created > ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (roomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, roomId);
    }
    _argIndex = 2;
    // date is bound as a long and compared numerically with the created column as written by the
    // adapters.
    _statement.bindLong(_argIndex, date);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryDBId = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryDBId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomID");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfLocalThumbPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localThumbPath");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMessageJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfDecryptedText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfHiddenFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "locallyDeleted");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // Rows are read in descending created order, so the first element is the newest.
      final List<MessageRecord> _result = new ArrayList<MessageRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRecord _item;
        _item = new MessageRecord();
        if (_cursor.isNull(_cursorIndexOfPrimaryDBId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfPrimaryDBId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.remoteId = null;
        } else {
          _item.remoteId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfLocalId)) {
          _item.localId = null;
        } else {
          _item.localId = _cursor.getString(_cursorIndexOfLocalId);
        }
        if (_cursor.isNull(_cursorIndexOfRoomId)) {
          _item.roomId = null;
        } else {
          _item.roomId = _cursor.getString(_cursorIndexOfRoomId);
        }
        _item.created = _cursor.getLong(_cursorIndexOfCreated);
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _item.localPath = null;
        } else {
          _item.localPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        if (_cursor.isNull(_cursorIndexOfLocalThumbPath)) {
          _item.localThumbPath = null;
        } else {
          _item.localThumbPath = _cursor.getString(_cursorIndexOfLocalThumbPath);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfMessageJson)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(_cursorIndexOfMessageJson);
        }
        if (_cursor.isNull(_cursorIndexOfDecryptedText)) {
          _item.decryptedText = null;
        } else {
          _item.decryptedText = _cursor.getString(_cursorIndexOfDecryptedText);
        }
        _item.hiddenFlag = _cursor.getInt(_cursorIndexOfHiddenFlag);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the stored JSON of each matching visible message paired with the JSON of its chat,
   * newest first, across all rooms.
   */
  @Override
  public List<MessageRoomPair> findSummaries(String text) {
    // The JOIN with a WHERE condition acts as an inner join: a message whose roomID has no row in
    // chats is left out, and a message whose roomID matches several chats rows appears once per
    // match.
    final String _sql = "SELECT messages.jsonData AS mJson, chats.jsonData AS rJson FROM messages JOIN chats WHERE messages.roomID = chats.roomId  AND locallyDeleted = 0 AND text LIKE ? ORDER BY created DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The text pattern is bound as given, so the same wildcard rules as findMessagesByPattern
      // apply.
      _statement.bindString(_argIndex, text);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only two columns are selected, so no MessageRecord is built; each row becomes a
      // MessageRoomPair.
      final List<MessageRoomPair> _result = new ArrayList<MessageRoomPair>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MessageRoomPair _item;
        _item = new MessageRoomPair();
        // Columns are read by position: 0 is mJson and 1 is rJson, in the order of the SELECT
        // list, so reordering that list would swap the two fields.
        if (_cursor.isNull(0)) {
          _item.messageJson = null;
        } else {
          _item.messageJson = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item.roomJson = null;
        } else {
          _item.roomJson = _cursor.getString(1);
        }
        // Each pair holds two strings only; a caller needing typed data must parse them.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns Collections.emptyList, an immutable shared list; adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
