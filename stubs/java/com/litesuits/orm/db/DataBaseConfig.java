package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.f;

/**
 * Stand-in for the LiteOrm object store (see com.litesuits.orm.a_2): a database's settings.
 */
public class b {
    public final Context context;
    public final String name;
    /** The database version. */
    public int d = 1;
    /** Hears an upgrade to version d. */
    public f.a e;

    public b(Context context, String name) {
        this.context = context;
        this.name = name;
    }
}
