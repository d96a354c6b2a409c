/*
 * Stores and reads ContactRecord rows in the contacts table through the Room database passed to
 * the constructor. The constructor prepares an insert adapter, an update adapter and a shared
 * delete statement once, and insert, update and deleteAll each run theirs inside a
 * beginTransaction, setTransactionSuccessful, endTransaction sequence, so an exception rolls the
 * write back. Every read acquires a RoomSQLiteQuery, binds its argument, runs it through
 * DBUtil.query and copies each cursor row into a new ContactRecord field by field before closing
 * the cursor and releasing the query in finally. Each method first calls
 * assertNotSuspendingTransaction.
 */
package app.chat.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.calllog.ContactRecord;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * The fields are all set once in the constructor; row data lives only in the database, and each
 * call builds fresh ContactRecord objects.
 */
public final class ContactDao2 implements ContactDao {
  /**
   * Every adapter and statement below is bound to this database, and each method's transaction or
   * query runs against it.
   */
  private final RoomDatabase database;

  /**
   * Used only by insert; its SQL and bind order are fixed here, so column changes must be mirrored
   * in the bind method below and in the read methods.
   */
  private final EntityInsertionAdapter<ContactRecord> insertAdapter;

  /**
   * Used only by update; it matches the target row by id through the ninth parameter.
   */
  private final EntityDeletionOrUpdateAdapter<ContactRecord> updateAdapter;

  /**
   * A compiled statement reused across deleteAll calls; each call must acquire it and release it
   * again.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public ContactDao2(final RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<ContactRecord>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends a rowId of 0 as NULL, so a new record with rowId 0 leaves the id to
        // the table, while rowId 42 is inserted with id 42. OR ABORT makes a constraint violation,
        // such as an id that already exists, abort the statement with an exception.
        return "INSERT OR ABORT INTO `contacts` (`id`,`contactId`,`lookUpKey`,`displayName`,`timestamp`,`isFavorite`,`jsonData`,`numbersLikeString`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactRecord entity) {
        // Parameter positions 1 to 8 follow the column list in createQuery; nullable strings are
        // tested first and sent with bindNull so a null field becomes SQL NULL.
        statement.bindLong(1, entity.rowId);
        statement.bindLong(2, entity.contactId);
        if (entity.lookUpKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.lookUpKey);
        }
        if (entity.displayName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.displayName);
        }
        statement.bindLong(5, entity.timestamp);
        // The boolean is stored as 1 or 0; getFavorites depends on this by filtering on isFavorite
        // = 1.
        final int _tmp = entity.isFavorite ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.contactJson == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.contactJson);
        }
        if (entity.phoneNumbers == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.phoneNumbers);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactRecord>(database) {
      @Override
      public String createQuery() {
        // SET id = ? writes the record's own rowId back, so the id stays the same and only the
        // other seven columns change in practice.
        return "UPDATE OR ABORT `contacts` SET `id` = ?,`contactId` = ?,`lookUpKey` = ?,`displayName` = ?,`timestamp` = ?,`isFavorite` = ?,`jsonData` = ?,`numbersLikeString` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final ContactRecord entity) {
        statement.bindLong(1, entity.rowId);
        statement.bindLong(2, entity.contactId);
        if (entity.lookUpKey == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.lookUpKey);
        }
        if (entity.displayName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.displayName);
        }
        statement.bindLong(5, entity.timestamp);
        final int _tmp = entity.isFavorite ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.contactJson == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.contactJson);
        }
        if (entity.phoneNumbers == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.phoneNumbers);
        }
        // Parameter 9 is the WHERE key. If no row has this rowId the UPDATE changes nothing;
        // update ignores the count that handle returns, so this is not reported to the caller.
        statement.bindLong(9, entity.rowId);
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in contacts is removed.
        final String _query = "DELETE FROM contacts";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every field is a long, a boolean stored as an int, or a string,
   * none of which needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Runs the UPDATE in its own transaction; if handle throws, endTransaction runs without
   * setTransactionSuccessful and the change is rolled back.
   */
  @Override
  public void update(final ContactRecord contact) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(contact);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns every stored contact sorted by displayName ascending; in SQLite rows whose displayName
   * is NULL sort before all others in ascending order.
   */
  @Override
  public List<ContactRecord> getAllContacts() {
    final String _sql = "SELECT * FROM contacts ORDER BY displayName ASC";
    // Zero bind arguments, since the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so each row costs only index
      // reads; getColumnIndexOrThrow throws if the result lacks one of these columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUpKey");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfContactJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfPhoneNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbersLikeString");
      // Presized with the row count; an empty table yields an empty list, not null.
      final List<ContactRecord> _result = new ArrayList<ContactRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactRecord _item;
        _item = new ContactRecord();
        _item.rowId = _cursor.getLong(_cursorIndexOfId);
        _item.contactId = _cursor.getLong(_cursorIndexOfContactId);
        if (_cursor.isNull(_cursorIndexOfLookUpKey)) {
          _item.lookUpKey = null;
        } else {
          _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        // Any non-zero stored value reads as true, e.g. 1 gives true and 0 gives false.
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfContactJson)) {
          _item.contactJson = null;
        } else {
          _item.contactJson = _cursor.getString(_cursorIndexOfContactJson);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumbers)) {
          _item.phoneNumbers = null;
        } else {
          _item.phoneNumbers = _cursor.getString(_cursorIndexOfPhoneNumbers);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on exception; after release the query object goes back to Room and
      // must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The argument is bound as is, with no wildcards added, so a caller wanting a substring match
   * must supply them: "%ann%" matches "Joanna", while "ann" matches only names equal to it,
   * ignoring ASCII case. There is no ORDER BY, so result order is not defined. A null query is
   * bound as NULL, and LIKE NULL matches no row.
   */
  @Override
  public List<ContactRecord> searchByName(final String query) {
    final String _sql = "SELECT * FROM contacts WHERE displayName LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUpKey");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfContactJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfPhoneNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbersLikeString");
      final List<ContactRecord> _result = new ArrayList<ContactRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactRecord _item;
        _item = new ContactRecord();
        _item.rowId = _cursor.getLong(_cursorIndexOfId);
        _item.contactId = _cursor.getLong(_cursorIndexOfContactId);
        if (_cursor.isNull(_cursorIndexOfLookUpKey)) {
          _item.lookUpKey = null;
        } else {
          _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfContactJson)) {
          _item.contactJson = null;
        } else {
          _item.contactJson = _cursor.getString(_cursorIndexOfContactJson);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumbers)) {
          _item.phoneNumbers = null;
        } else {
          _item.phoneNumbers = _cursor.getString(_cursorIndexOfPhoneNumbers);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one record in its own transaction; a constraint failure under OR ABORT throws and the
   * transaction ends without being marked successful.
   */
  @Override
  public void insert(final ContactRecord contact) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(contact);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * LIMIT 1 returns at most one row; if several rows share the contactId there is no ORDER BY, so
   * which one comes back is not defined.
   */
  @Override
  public ContactRecord findByContactId(final long contactId) {
    final String _sql = "SELECT * FROM contacts WHERE contactId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUpKey");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfContactJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfPhoneNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbersLikeString");
      final ContactRecord _result;
      // moveToFirst returns false on an empty result, which is how the no-match case reaches the
      // null branch.
      if (_cursor.moveToFirst()) {
        _result = new ContactRecord();
        _result.rowId = _cursor.getLong(_cursorIndexOfId);
        _result.contactId = _cursor.getLong(_cursorIndexOfContactId);
        if (_cursor.isNull(_cursorIndexOfLookUpKey)) {
          _result.lookUpKey = null;
        } else {
          _result.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfContactJson)) {
          _result.contactJson = null;
        } else {
          _result.contactJson = _cursor.getString(_cursorIndexOfContactJson);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumbers)) {
          _result.phoneNumbers = null;
        } else {
          _result.phoneNumbers = _cursor.getString(_cursorIndexOfPhoneNumbers);
        }
      } else {
        // Callers must handle null when no contact has this contactId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same row mapping as getAllContacts, restricted to rows stored with isFavorite 1 and sorted by
   * displayName.
   */
  @Override
  public List<ContactRecord> getFavorites() {
    final String _sql = "SELECT * FROM contacts WHERE isFavorite = 1 ORDER BY displayName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUpKey");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfContactJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfPhoneNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbersLikeString");
      final List<ContactRecord> _result = new ArrayList<ContactRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactRecord _item;
        _item = new ContactRecord();
        _item.rowId = _cursor.getLong(_cursorIndexOfId);
        _item.contactId = _cursor.getLong(_cursorIndexOfContactId);
        if (_cursor.isNull(_cursorIndexOfLookUpKey)) {
          _item.lookUpKey = null;
        } else {
          _item.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _item.displayName = null;
        } else {
          _item.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _item.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfContactJson)) {
          _item.contactJson = null;
        } else {
          _item.contactJson = _cursor.getString(_cursorIndexOfContactJson);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumbers)) {
          _item.phoneNumbers = null;
        } else {
          _item.phoneNumbers = _cursor.getString(_cursorIndexOfPhoneNumbers);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes all contacts in one transaction and returns nothing.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  /**
   * Matches with LIKE, so % and _ in lookUpKey act as wildcards and ASCII case is ignored; e.g.
   * "ab_" matches "ABC". A null key binds NULL, matches nothing and the method returns null. With
   * LIMIT 1 and no ORDER BY, the first match is whichever row SQLite yields first.
   */
  @Override
  public ContactRecord findByLookUpKey(final String lookUpKey) {
    final String _sql = "SELECT * FROM contacts WHERE lookUpKey LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lookUpKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lookUpKey);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfLookUpKey = CursorUtil.getColumnIndexOrThrow(_cursor, "lookUpKey");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfIsFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorite");
      final int _cursorIndexOfContactJson = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonData");
      final int _cursorIndexOfPhoneNumbers = CursorUtil.getColumnIndexOrThrow(_cursor, "numbersLikeString");
      final ContactRecord _result;
      // The mapping below is the same as in the list queries, applied once to the first row only.
      if (_cursor.moveToFirst()) {
        _result = new ContactRecord();
        _result.rowId = _cursor.getLong(_cursorIndexOfId);
        _result.contactId = _cursor.getLong(_cursorIndexOfContactId);
        if (_cursor.isNull(_cursorIndexOfLookUpKey)) {
          _result.lookUpKey = null;
        } else {
          _result.lookUpKey = _cursor.getString(_cursorIndexOfLookUpKey);
        }
        if (_cursor.isNull(_cursorIndexOfDisplayName)) {
          _result.displayName = null;
        } else {
          _result.displayName = _cursor.getString(_cursorIndexOfDisplayName);
        }
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorite);
        _result.isFavorite = _tmp != 0;
        if (_cursor.isNull(_cursorIndexOfContactJson)) {
          _result.contactJson = null;
        } else {
          _result.contactJson = _cursor.getString(_cursorIndexOfContactJson);
        }
        if (_cursor.isNull(_cursorIndexOfPhoneNumbers)) {
          _result.phoneNumbers = null;
        } else {
          _result.phoneNumbers = _cursor.getString(_cursorIndexOfPhoneNumbers);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
