/*
 * Defines the app's Room database as a single shared instance with four DAO accessors, plus the
 * schema migrations from version 74 to 80. getInstance builds the database once from the
 * application context and registers all six migrations. Each migration adds one or two columns to
 * an existing table. Callers are expected to get the instance first and then fetch DAOs from it.
 */
package com.beldetix.flom.database;

import app.chat.db.CallLogDao;
import app.chat.db.ChatDao;
import app.chat.db.ContactDao;
import app.chat.db.NumberDao;

import com.beldetix.flom.FlomApplication;

import androidx.room.migration.Migration;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseManager extends RoomDatabase {
    /**
     * Created on the first getInstance call and never reset, so every caller shares one database
     * object.
     */
    private static DatabaseManager database;

    /**
     * Room runs these steps in sequence. A version 74 file goes through all six to reach 80, while
     * a version 77 file runs only the last three. The builder registers no step that starts below
     * 74.
     */
    private static final Migration migration74To75 = new Migration(74, 75) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chats ADD COLUMN `name` TEXT");
            database.execSQL("ALTER TABLE messages ADD COLUMN `text` TEXT");
        }
    };

    private static final Migration migration75To76 = new Migration(75, 76) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite requires a default when adding a NOT NULL column to a table that already has
            // rows, so existing rows get 0 here.
            database.execSQL("ALTER TABLE messages ADD COLUMN `locallyDeleted` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration76To77 = new Migration(76, 77) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE messages ADD COLUMN `type` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration77To78 = new Migration(77, 78) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE call_log ADD COLUMN `targetUserId` TEXT");
        }
    };

    private static final Migration migration78To79 = new Migration(78, 79) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chats ADD COLUMN `show` INTEGER NOT NULL DEFAULT 0");
        }
    };

    private static final Migration migration79To80 = new Migration(79, 80) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE chats ADD COLUMN `set_read_timestamp` INTEGER NOT NULL DEFAULT 0");
        }
    };


    /**
     * Synchronized so that concurrent first calls build only one Room instance instead of racing
     * to open the file twice.
     */
    public static synchronized DatabaseManager getInstance(){
        if(database==null) {
            database = Room.databaseBuilder(
                    FlomApplication.getAppContext(), DatabaseManager.class,
                    "FlomDatabase")
                    .addMigrations(migration74To75, migration75To76, migration76To77, migration77To78, migration78To79, migration79To80)
                    .build();
        }
        return database;
    }

    public abstract ContactDao getContactDao();
    public abstract NumberDao getMessageDao();
    public abstract ChatDao getChatDao();
    public abstract CallLogDao getCallLogDao();
}
