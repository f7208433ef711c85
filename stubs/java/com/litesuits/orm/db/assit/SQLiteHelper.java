package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the LiteOrm object store (see com.litesuits.orm.LiteOrm): its SQLite helper's hooks.
 */
public class SQLiteHelper {

    /** Hears a database opened at a newer version than it was written with. */
    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
