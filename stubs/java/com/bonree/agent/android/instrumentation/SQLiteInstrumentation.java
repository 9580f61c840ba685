// Stand-in for the Bonree monitoring agent (com.bonree.agent.android), which no registry serves: only the members this app calls. It monitors nothing and passes every call through unchanged.
package com.bonree.agent.android.instrumentation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SQLiteInstrumentation {
    private SQLiteInstrumentation() {
    }

    /** Runs {@code db.execSQL(sql)}. */
    public static void execSQL(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    /** @return {@code db.rawQuery(sql, selectionArgs)} */
    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
