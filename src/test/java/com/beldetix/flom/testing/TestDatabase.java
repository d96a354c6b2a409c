package com.beldetix.flom.testing;

import com.beldetix.flom.database.DatabaseManager;
import java.lang.reflect.Field;

/** The app's database is cached in a static field of DatabaseManager; each test closes it and opens its own. */
public final class TestDatabase {

    private TestDatabase() {
    }

    public static void reset() throws Exception {
        Field field = DatabaseManager.class.getDeclaredField("database");
        field.setAccessible(true);
        DatabaseManager db = (DatabaseManager) field.get(null);
        if (db != null) db.close();
        field.set(null, null);
    }
}
