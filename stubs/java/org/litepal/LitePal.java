// Stand-in for LitePal 1.x's LitePal (org.litepal): holds the context and the SQLite database of the models.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
    private static SQLiteOpenHelper helper;

    /** Called from the Application before any model is saved or queried; a new Application gets its own database. */
    public static synchronized void initialize(Context context) {
        // Name and version are fixed here; LitePal reads them from litepal.xml.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
        return helper.getWritableDatabase();
    }
}
