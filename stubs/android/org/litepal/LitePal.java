package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * A replacement of LitePal's LitePal class written for this app: keeps the context given at
 * start and opens the app's SQLite database, in which DataSupport keeps its tables.
 */
public class LitePal {
    /**
     * A fixed name here; LitePal takes its name from litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;

    public static synchronized void initialize(Context context) {
        if (LitePal.context != context) {
            LitePal.context = context;
            if (database != null) {
                database.close();
            }
            database = null;
        }
    }

    /** The database file of the context given to initialize, opened or created on first use. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (database == null || !database.isOpen()) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
