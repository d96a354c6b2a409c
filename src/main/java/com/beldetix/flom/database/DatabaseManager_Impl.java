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

import n1.o_2;
import n1.w_2;

import r1.j_2;
import r1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseManager_Impl extends DatabaseManager {
  // Each DAO is built lazily with double-checked locking. The unsynchronized read is the fast
  // path, and volatile ensures a thread that sees a non-null field also sees a fully constructed
  // object. Inside the lock the field is checked again, so two racing threads still share one
  // instance.
  private volatile ContactDao contactDao;

  private volatile NumberDao messageDao;

  private volatile ChatDao chatDao;

  private volatile CallLogDao callLogDao;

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

  // Empties all four tables. The finally block runs whether or not the deletes succeed, so the
  // checkpoint and VACUUM follow every attempt.
  @Override
  public void f() {
    super.c();
    final j_2 _db = super.n().k0();
    try {
      super.e();
      _db.F("DELETE FROM `contacts`");
      _db.F("DELETE FROM `messages`");
      _db.F("DELETE FROM `chats`");
      _db.F("DELETE FROM `call_log`");
      super.A();
    } finally {
      super.j();
      _db.n0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.J0()) {
        // VACUUM rebuilds the file so the space freed by the deletes is given back.
        _db.F("VACUUM");
      }
    }
  }

  @Override
  protected o_2 h() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views. These four names are the complete set of tables
    // tracked.
    return new o_2(this, _shadowTablesMap, _viewTables, "contacts","messages","chats","call_log");
  }

  @Override
  protected k_2 i(n1.f_2 config) {
    // 80 is the current schema version and must equal the last target in the migration list in
    // DatabaseManager.
    final w_2 _openCallback = new w_2(config, new w_2.b_2(80) {
      @Override
      public void a(j_2 _db) {
        // Creates the version-80 schema directly. These statements, the migrations and the column
        // maps in the check below describe the same tables and must change together.
        _db.F("CREATE TABLE IF NOT EXISTS `contacts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` INTEGER NOT NULL, `lookUpKey` TEXT, `displayName` TEXT, `timestamp` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `jsonData` TEXT, `numbersLikeString` TEXT)");
        _db.F("CREATE TABLE IF NOT EXISTS `messages` (`primaryDBId` TEXT NOT NULL, `messageId` TEXT, `localId` TEXT, `roomID` TEXT, `created` INTEGER NOT NULL, `localPath` TEXT, `localThumbPath` TEXT, `status` INTEGER NOT NULL, `jsonData` TEXT, `text` TEXT, `locallyDeleted` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`primaryDBId`))");
        _db.F("CREATE TABLE IF NOT EXISTS `chats` (`recentId` TEXT NOT NULL, `chatId` TEXT, `roomId` TEXT, `lastUpdate` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, `lastMessageId` TEXT, `lastMessageCreated` INTEGER NOT NULL, `pin` INTEGER NOT NULL, `jsonData` TEXT, `name` TEXT, `lastMessageType` INTEGER NOT NULL, `recentType` INTEGER NOT NULL, `show` INTEGER NOT NULL, `set_read_timestamp` INTEGER NOT NULL, PRIMARY KEY(`recentId`))");
        _db.F("CREATE TABLE IF NOT EXISTS `call_log` (`id` TEXT NOT NULL, `timeOfCall` INTEGER NOT NULL, `callStatus` INTEGER NOT NULL, `callType` INTEGER NOT NULL, `callDuration` INTEGER NOT NULL, `isMeInitiator` INTEGER NOT NULL, `jsonUserData` TEXT, `isNewMissedCall` INTEGER NOT NULL, `targetUserId` TEXT, PRIMARY KEY(`id`))");
        _db.F("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored string is the same as the first hash argument passed after this callback. The
        // two change together with the schema.
        _db.F("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57b113d3b9fd0c7f882c353f696229c9')");
      }

      @Override
      public void b(j_2 _db) {
        _db.F("DROP TABLE IF EXISTS `contacts`");
        _db.F("DROP TABLE IF EXISTS `messages`");
        _db.F("DROP TABLE IF EXISTS `chats`");
        _db.F("DROP TABLE IF EXISTS `call_log`");
        // Entries are visited in list order; a null list is skipped.
        if (DatabaseManager_Impl.this.h != null) {
          int _size = DatabaseManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(j_2 _db) {
        if (DatabaseManager_Impl.this.h != null) {
          int _size = DatabaseManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(j_2 _db) {
        DatabaseManager_Impl.this.a = _db;
        DatabaseManager_Impl.this.v(_db);
        if (DatabaseManager_Impl.this.h != null) {
          int _size = DatabaseManager_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            DatabaseManager_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(j_2 _db) {
      }

      @Override
      public void f(j_2 _db) {
        p1.b_2.a(_db);
      }

      @Override
      public w_2.c_2 g(j_2 _db) {
        // The expected shape of each table is compared with what the file actually holds. In each
        // column entry, true matches NOT NULL in the create statement and 1 marks the primary-key
        // column. The map capacity equals the column count, which is 8 here.
        final HashMap<String, p1.e_2.a_2> _columnsContacts = new HashMap<String, p1.e_2.a_2>(8);
        _columnsContacts.put("id", new p1.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsContacts.put("contactId", new p1.e_2.a_2("contactId", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("lookUpKey", new p1.e_2.a_2("lookUpKey", "TEXT", false, 0, null, 1));
        _columnsContacts.put("displayName", new p1.e_2.a_2("displayName", "TEXT", false, 0, null, 1));
        _columnsContacts.put("timestamp", new p1.e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("isFavorite", new p1.e_2.a_2("isFavorite", "INTEGER", true, 0, null, 1));
        _columnsContacts.put("jsonData", new p1.e_2.a_2("jsonData", "TEXT", false, 0, null, 1));
        _columnsContacts.put("numbersLikeString", new p1.e_2.a_2("numbersLikeString", "TEXT", false, 0, null, 1));
        final HashSet<p1.e_2.c_2> _foreignKeysContacts = new HashSet<p1.e_2.c_2>(0);
        final HashSet<p1.e_2.e_3> _indicesContacts = new HashSet<p1.e_2.e_3>(0);
        final p1.e_2 _infoContacts = new p1.e_2("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts);
        final p1.e_2 _existingContacts = p1.e_2.a(_db, "contacts");
        // Tables are checked in the order contacts, messages, chats, call_log. The first mismatch
        // returns false with both layouts, so later tables are not examined.
        if (! _infoContacts.equals(_existingContacts)) {
          return new w_2.c_2(false, "contacts(com.beldetix.flom.database.entities.DBContact).\n"
                  + " Expected:\n" + _infoContacts + "\n"
                  + " Found:\n" + _existingContacts);
        }
        final HashMap<String, p1.e_2.a_2> _columnsMessages = new HashMap<String, p1.e_2.a_2>(12);
        _columnsMessages.put("primaryDBId", new p1.e_2.a_2("primaryDBId", "TEXT", true, 1, null, 1));
        _columnsMessages.put("messageId", new p1.e_2.a_2("messageId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("localId", new p1.e_2.a_2("localId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("roomID", new p1.e_2.a_2("roomID", "TEXT", false, 0, null, 1));
        _columnsMessages.put("created", new p1.e_2.a_2("created", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("localPath", new p1.e_2.a_2("localPath", "TEXT", false, 0, null, 1));
        _columnsMessages.put("localThumbPath", new p1.e_2.a_2("localThumbPath", "TEXT", false, 0, null, 1));
        _columnsMessages.put("status", new p1.e_2.a_2("status", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("jsonData", new p1.e_2.a_2("jsonData", "TEXT", false, 0, null, 1));
        _columnsMessages.put("text", new p1.e_2.a_2("text", "TEXT", false, 0, null, 1));
        _columnsMessages.put("locallyDeleted", new p1.e_2.a_2("locallyDeleted", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("type", new p1.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        final HashSet<p1.e_2.c_2> _foreignKeysMessages = new HashSet<p1.e_2.c_2>(0);
        final HashSet<p1.e_2.e_3> _indicesMessages = new HashSet<p1.e_2.e_3>(0);
        final p1.e_2 _infoMessages = new p1.e_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final p1.e_2 _existingMessages = p1.e_2.a(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          return new w_2.c_2(false, "messages(com.beldetix.flom.database.entities.DBMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        final HashMap<String, p1.e_2.a_2> _columnsChats = new HashMap<String, p1.e_2.a_2>(14);
        _columnsChats.put("recentId", new p1.e_2.a_2("recentId", "TEXT", true, 1, null, 1));
        _columnsChats.put("chatId", new p1.e_2.a_2("chatId", "TEXT", false, 0, null, 1));
        _columnsChats.put("roomId", new p1.e_2.a_2("roomId", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastUpdate", new p1.e_2.a_2("lastUpdate", "INTEGER", true, 0, null, 1));
        _columnsChats.put("chatType", new p1.e_2.a_2("chatType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("lastMessageId", new p1.e_2.a_2("lastMessageId", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastMessageCreated", new p1.e_2.a_2("lastMessageCreated", "INTEGER", true, 0, null, 1));
        _columnsChats.put("pin", new p1.e_2.a_2("pin", "INTEGER", true, 0, null, 1));
        _columnsChats.put("jsonData", new p1.e_2.a_2("jsonData", "TEXT", false, 0, null, 1));
        _columnsChats.put("name", new p1.e_2.a_2("name", "TEXT", false, 0, null, 1));
        _columnsChats.put("lastMessageType", new p1.e_2.a_2("lastMessageType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("recentType", new p1.e_2.a_2("recentType", "INTEGER", true, 0, null, 1));
        _columnsChats.put("show", new p1.e_2.a_2("show", "INTEGER", true, 0, null, 1));
        _columnsChats.put("set_read_timestamp", new p1.e_2.a_2("set_read_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<p1.e_2.c_2> _foreignKeysChats = new HashSet<p1.e_2.c_2>(0);
        final HashSet<p1.e_2.e_3> _indicesChats = new HashSet<p1.e_2.e_3>(0);
        final p1.e_2 _infoChats = new p1.e_2("chats", _columnsChats, _foreignKeysChats, _indicesChats);
        final p1.e_2 _existingChats = p1.e_2.a(_db, "chats");
        if (! _infoChats.equals(_existingChats)) {
          return new w_2.c_2(false, "chats(com.beldetix.flom.database.entities.DBChat).\n"
                  + " Expected:\n" + _infoChats + "\n"
                  + " Found:\n" + _existingChats);
        }
        final HashMap<String, p1.e_2.a_2> _columnsCallLog = new HashMap<String, p1.e_2.a_2>(9);
        _columnsCallLog.put("id", new p1.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsCallLog.put("timeOfCall", new p1.e_2.a_2("timeOfCall", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callStatus", new p1.e_2.a_2("callStatus", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callType", new p1.e_2.a_2("callType", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("callDuration", new p1.e_2.a_2("callDuration", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("isMeInitiator", new p1.e_2.a_2("isMeInitiator", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("jsonUserData", new p1.e_2.a_2("jsonUserData", "TEXT", false, 0, null, 1));
        _columnsCallLog.put("isNewMissedCall", new p1.e_2.a_2("isNewMissedCall", "INTEGER", true, 0, null, 1));
        _columnsCallLog.put("targetUserId", new p1.e_2.a_2("targetUserId", "TEXT", false, 0, null, 1));
        final HashSet<p1.e_2.c_2> _foreignKeysCallLog = new HashSet<p1.e_2.c_2>(0);
        final HashSet<p1.e_2.e_3> _indicesCallLog = new HashSet<p1.e_2.e_3>(0);
        final p1.e_2 _infoCallLog = new p1.e_2("call_log", _columnsCallLog, _foreignKeysCallLog, _indicesCallLog);
        final p1.e_2 _existingCallLog = p1.e_2.a(_db, "call_log");
        if (! _infoCallLog.equals(_existingCallLog)) {
          return new w_2.c_2(false, "call_log(com.beldetix.flom.database.entities.DBCallLog).\n"
                  + " Expected:\n" + _infoCallLog + "\n"
                  + " Found:\n" + _existingCallLog);
        }
        // Reached only when all four tables match.
        return new w_2.c_2(true, null);
      }
    }, "57b113d3b9fd0c7f882c353f696229c9", "7cc8bc4083d96c5a4f1fb2f8ea5e4f4e");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    return config.c.a(_sqliteConfig);
  }

  @Override
  public List<o1.a_2> k(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // There are no automatic migrations; every upgrade comes from the list built in
    // DatabaseManager.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> p() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO interface maps to the converter classes its implementation reports. NumberDao is
    // served by MessageDaoImpl.
    _typeConvertersMap.put(ContactDao.class, ContactDao2.getRequiredConverters());
    _typeConvertersMap.put(NumberDao.class, MessageDaoImpl.emptyClassList());
    _typeConvertersMap.put(ChatDao.class, ChatDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CallLogDao.class, CallLogDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
