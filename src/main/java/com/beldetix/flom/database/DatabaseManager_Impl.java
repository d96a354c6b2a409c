/*
 * Implements the database declared in DatabaseManager, covering DAO creation, the version 80
 * schema of four tables, schema validation and bulk clearing. createOpenHelper wires a
 * RoomOpenHelper delegate into the SQLite open helper, and that delegate creates, drops and
 * validates the tables. onOpen then hands the opened connection to the invalidation tracker, which
 * watches the same four tables named in createInvalidationTracker. The DAO getters each build
 * their implementation lazily, at most once per database instance, and pass it this database.
 */
package com.beldetix.flom.database;

import app.chat.db.CallLogDao;
import app.chat.db.CallLogDao_Impl;
import app.chat.db.ChatDao;
import app.chat.db.ChatDaoImpl;
import app.chat.db.ContactDao;
import app.chat.db.ContactDao2;
import app.chat.db.MessageDaoImpl;
import app.chat.db.NumberDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseManager_Impl extends DatabaseManager {
  // Volatile so that the unlocked first read in each getter sees a fully constructed DAO published
  // by another thread.
  private volatile ContactDao contactDao;

  private volatile NumberDao messageDao;

  private volatile ChatDao chatDao;

  private volatile CallLogDao callLogDao;

  // Uses double-checked locking. The fast path returns without locking once the field is set.
  // Otherwise the method locks on this and checks again, so two racing threads still create only
  // one CallLogDao_Impl. The other three getters follow the same pattern.
  @Override
  public CallLogDao getCallLogDao() {
    if (callLogDao != null) {
      return callLogDao;
    } else {
      synchronized(this) {
        if(callLogDao == null) {
          callLogDao = new CallLogDao_Impl(this);
        }
        return callLogDao;
      }
    }
  }

  @Override
  public ChatDao getChatDao() {
    if (chatDao != null) {
      return chatDao;
    } else {
      synchronized(this) {
        if(chatDao == null) {
          chatDao = new ChatDaoImpl(this);
        }
        return chatDao;
      }
    }
  }

  @Override
  public ContactDao getContactDao() {
    if (contactDao != null) {
      return contactDao;
    } else {
      synchronized(this) {
        if(contactDao == null) {
          contactDao = new ContactDao2(this);
        }
        return contactDao;
      }
    }
  }

  // The field and return type are NumberDao, but the object created and cached is a
  // MessageDaoImpl.
  @Override
  public NumberDao getMessageDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, because the deletes and VACUUM below block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure part way leaves every table as it was
      // rather than half emptied.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `chats`");
      _db.execSQL("DELETE FROM `call_log`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed, rolling back if
      // setTransactionSuccessful was not reached.
      super.endTransaction();
      // A full checkpoint moves write-ahead log contents into the main file first, so the
      // following VACUUM can reclaim the pages freed by the deletes.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction. If a caller was already in an outer
      // transaction, the nested end above leaves it open, so VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. The tracker
    // therefore observes only the four listed table names, which must match the tables created in
    // createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contacts","messages","chats","call_log");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version passed here is the current schema version. It must equal the target of the last
    // migration in DatabaseManager (79 to 80), or opening a migrated file will not reach a
    // matching version.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(80) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Used only for a fresh database. The CREATE statements already include every column the
        // migrations add (for example chats.show and set_read_timestamp), so new installs and
        // upgraded installs end with the same columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` INTEGER NOT NULL, `lookUpKey` TEXT, `displayName` TEXT, `timestamp` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `jsonData` TEXT, `numbersLikeString` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`primaryDBId` TEXT NOT NULL, `messageId` TEXT, `localId` TEXT, `roomID` TEXT, `created` INTEGER NOT NULL, `localPath` TEXT, `localThumbPath` TEXT, `status` INTEGER NOT NULL, `jsonData` TEXT, `text` TEXT, `locallyDeleted` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`primaryDBId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`recentId` TEXT NOT NULL, `chatId` TEXT, `roomId` TEXT, `lastUpdate` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, `lastMessageId` TEXT, `lastMessageCreated` INTEGER NOT NULL, `pin` INTEGER NOT NULL, `jsonData` TEXT, `name` TEXT, `lastMessageType` INTEGER NOT NULL, `recentType` INTEGER NOT NULL, `show` INTEGER NOT NULL, `set_read_timestamp` INTEGER NOT NULL, PRIMARY KEY(`recentId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_log` (`id` TEXT NOT NULL, `timeOfCall` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL, `callType` INTEGER NOT NULL, `callDuration` INTEGER NOT NULL, `isMeInitiator` INTEGER NOT NULL, `jsonUserData` TEXT, `isNewMissedCall` INTEGER NOT NULL, `targetUserId` TEXT, PRIMARY KEY(`id`))");
        // This table records the schema identity hash. The string inserted below is the same one
        // passed to RoomOpenHelper as the identity hash argument, which is checked against this
        // row on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57b113d3b9fd0c7f882c353f696229c9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `chats`");
        _db.execSQL("DROP TABLE IF EXISTS `call_log`");
        // Null when no callbacks were registered, so the loop is skipped rather than failing.
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised, because the tracker sets up
        // its own bookkeeping on this same database.
        DatabaseManager_Impl.this.mDatabase = _db;
        DatabaseManager_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseManager_Impl.this.mCallbacks != null) {
          int _size = DatabaseManager_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run. This schema defines no FTS tables,
        // so this only clears leftovers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsContacts = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, SQL type, not-null flag, primary key position, default
        // value and origin. Position 1 marks the only key column and 0 means not part of the key,
        // so "id" is the non-null primary key.
        _columnsContacts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsContacts.put("contactId", new TableInfo.Column("contactId", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("lookUpKey", new TableInfo.Column("lookUpKey", "TEXT", false, 0, null, 1));
        _columnsContacts.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsContacts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("isFavorite", new TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, 1));
        _columnsContacts.put("numbersLikeString", new TableInfo.Column("numbersLikeString", "TEXT", false, 0, null, 1));
        // The expected foreign key and index sets are empty. An index or foreign key added to the
        // table without updating these sets would fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContacts = new TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final TableInfo _existingContacts = TableInfo.read(_db, "contacts");
        if (! _infoContacts.equals(_existingContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "contacts(com.beldetix.flom.database.entities.DBContact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        // The initial capacity of 12 equals the number of columns put below, matching the twelve
        // columns in the messages CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(12);
        _columnsMessages.put("primaryDBId", new TableInfo.Column("primaryDBId", "TEXT", true, 1, null, 1));
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("localId", new TableInfo.Column("localId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("roomID", new TableInfo.Column("roomID", "TEXT", false, 0, null, 1));
        _columnsMessages.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
        _columnsMessages.put("localThumbPath", new TableInfo.Column("localThumbPath", "TEXT", false, 0, null, 1));
        _columnsMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, 1));
        _columnsMessages.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        // Expected as NOT NULL INTEGER, matching both the fresh CREATE statement and the column
        // added by the 75 to 76 migration.
        _columnsMessages.put("locallyDeleted", new TableInfo.Column("locallyDeleted", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.beldetix.flom.database.entities.DBMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Fourteen columns are expected. The last two, show and set_read_timestamp, come from the
        // 78 to 79 and 79 to 80 migrations on upgraded files.
        final HashMap<String, TableInfo.Column> _columnsChats = new HashMap<String, TableInfo.Column>(14);
        _columnsChats.put("recentId", new TableInfo.Column("recentId", "TEXT", true, 1, null, 1));
        _columnsChats.put("chatId", new TableInfo.Column("chatId", "TEXT", false, 0, null, 1));
        _columnsChats.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 0, null, 1));
        _columnsChats.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("lastMessageId", new TableInfo.Column("lastMessageId", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastMessageCreated", new TableInfo.Column("lastMessageCreated", "INTEGER", true, 0, null, 1));
        _columnsChats.put("pin", new TableInfo.Column("pin", "INTEGER", true, 0, null, 1));
        _columnsChats.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0, null, 1));
        _columnsChats.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastMessageType", new TableInfo.Column("lastMessageType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("recentType", new TableInfo.Column("recentType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
        _columnsChats.put("set_read_timestamp", new TableInfo.Column("set_read_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChats = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChats = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChats = new TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats);
        final TableInfo _existingChats = TableInfo.read(_db, "chats");
        if (! _infoChats.equals(_existingChats)) {
          return new RoomOpenHelper.ValidationResult(false, "chats(com.beldetix.flom.database.entities.DBChat).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        // The primary key is the TEXT column id, unlike contacts, whose id is an INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCallLog = new HashMap<String, TableInfo.Column>(9);
        _columnsCallLog.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsCallLog.put("timeOfCall", new TableInfo.Column("timeOfCall", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callStatus", new TableInfo.Column("callStatus", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callType", new TableInfo.Column("callType", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callDuration", new TableInfo.Column("callDuration", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("isMeInitiator", new TableInfo.Column("isMeInitiator", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("jsonUserData", new TableInfo.Column("jsonUserData", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("isNewMissedCall", new TableInfo.Column("isNewMissedCall", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("targetUserId", new TableInfo.Column("targetUserId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCallLog = new TableInfo("call_log", _columnsCallLog, _foreignKeysCallLog, _indicesCallLog);
        final TableInfo _existingCallLog = TableInfo.read(_db, "call_log");
        if (! _infoCallLog.equals(_existingCallLog)) {
          return new RoomOpenHelper.ValidationResult(false, "call_log(com.beldetix.flom.database.entities.DBCallLog).\n"
                  + " Expected:\n" + _infoCallLog + "\n"
                  + " Found:\n" + _existingCallLog);
        }
        // This point is reached only when all four tables match, so the failure message is null.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "57b113d3b9fd0c7f882c353f696229c9", "7cc8bc4083d96c5a4f1fb2f8ea5e4f4e");
    // Builds the SQLite configuration from Room's own context and file name, with the
    // RoomOpenHelper as callback. The factory's helper then calls back into the delegate above on
    // create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // No automatic migrations exist, so an empty list is returned and every upgrade relies on the
  // manual migrations in DatabaseManager.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Returns an empty set, because there are no automatic migrations and so no specs are required.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports, which Room uses
  // to know which type converters each DAO needs. The NumberDao entry comes from MessageDaoImpl,
  // matching the class getMessageDao creates.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactDao.class, ContactDao2.getRequiredConverters());
    _typeConvertersMap.put(NumberDao.class, MessageDaoImpl.emptyClassList());
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CallLogDao.class, CallLogDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
