package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

/**
 * Stand-in for the LiteOrm object store (see com.litesuits.orm.LiteOrm): a database's settings.
 */
public class DataBaseConfig {
    public final Context context;
    public final String dbName;
    /** The database version. */
    public int dbVersion = 1;
    /** Hears an upgrade to version dbVersion. */
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }
}
