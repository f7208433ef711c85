/*
 * Lazily creates one shared LiteOrm database for the pixel-art data and forwards save, delete,
 * update and query calls to it. `getDb` opens the database on first use, and every wrapper goes
 * through it. The manager registers itself as the schema update listener.
 */
package com.daltedex.module_pixelpaint.data;

import android.database.sqlite.SQLiteDatabase;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;

import java.util.ArrayList;

public class DbManager implements SQLiteHelper.OnUpdateListener {

    private static final String DB_NAME = "pixel_art";
    private static final int DB_VERSION = 1;
    private static DbManager INSTANCE;
    private static LiteOrm liteOrm;

    private DbManager() {
    }

    /**
     * Uses double-checked locking on the class so that only one manager is created.
     */
    public static DbManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DbManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DbManager();
                }
            }
        }
        return INSTANCE;
    }

    public LiteOrm getDb() {
        if (liteOrm == null) {
            synchronized (DbManager.class) {
                if (liteOrm == null) {
                    // The database is opened on the first `getDb` call, not when the instance is
                    // created.
                    initDB();
                }
            }
        }
        return liteOrm;
    }

    private void initDB() {
        DataBaseConfig config = new DataBaseConfig(BaseUtil.getAppContext(), DB_NAME);
        config.dbVersion = DB_VERSION;
        config.onUpdateListener = DbManager.this;
        // `newSingleInstance` gives a non-cascading LiteOrm whose version and update listener come
        // from the config set just above.
        liteOrm = LiteOrm.newSingleInstance(config);
        liteOrm.setDebugged(false);
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only versions below 1 are handled: the old database is deleted and reopened from
        // scratch. No migration path exists for later versions.
        if (oldVersion < 1) {
            try {
                liteOrm.deleteDatabase();
                initDB();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public <T> void save(T t) {
        getDb().save(t);
    }

    public <T> void delete(T t) {
        getDb().delete(t);
    }

    public <T> void update(T t) {
        getDb().update(t);
    }

    public <T> ArrayList<T> query(Class<T> tClass) {
        return getDb().query(tClass);
    }
}
