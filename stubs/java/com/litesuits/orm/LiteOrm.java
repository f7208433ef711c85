/*
 * Maps objects onto SQLite through reflection, and each public call first runs table(), which
 * issues CREATE TABLE IF NOT EXISTS for the class. values() turns every non-static, non-transient,
 * non-synthetic field into ContentValues, and query() rebuilds objects through the no-argument
 * constructor, reading each column by field type in rowid order. save() drops a zero id so SQLite
 * assigns the row id, then writes that id back into the object. update() and delete() match rows
 * on the id field, and onUpgrade only hands the database to the configured listener.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.litesuits.orm.db.DataBaseConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LiteOrm object store, on android.database.sqlite: a table per class (its
 * simple name) and a column per instance field; numbers and booleans are stored as numbers,
 * strings as text, other values as JSON. A field named "id" (int or long) is the key: 0 on save
 * takes the next free id. Values always go in as parameters.
 */
public class LiteOrm {
    private static final Gson GSON = new Gson();
    private final DataBaseConfig mConfig;
    private final SQLiteOpenHelper mHelper;
    private boolean mDebug;

    private LiteOrm(DataBaseConfig config) {
        mConfig = config;
        mHelper = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (mConfig.onUpdateListener != null) mConfig.onUpdateListener.onUpdate(db, oldVersion, newVersion);
            }
        };
    }

    /** Opens the database of the settings. */
    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Debug logging of the statements on or off. */
    public void setDebugged(boolean debug) {
        mDebug = debug;
    }

    /** Deletes the database file. */
    public void deleteDatabase() {
        mHelper.close();
        mConfig.context.deleteDatabase(mConfig.dbName);
    }

    /** Saves an object; returns its row id. */
    public long save(Object object) {
        SQLiteDatabase db = table(object.getClass());
        ContentValues values = values(object);
        Field id = idField(object.getClass());
        if (id != null && ((Number) get(id, object)).longValue() == 0) {
            values.remove("id");
        }
        long rowId = db.insertWithOnConflict(object.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != null && !values.containsKey("id")) {
            set(id, object, rowId);
        }
        return rowId;
    }

    public int update(Object object) {
        return table(object.getClass()).update(object.getClass().getSimpleName(), values(object), "id = ?", idArg(object));
    }

    public int delete(Object object) {
        return table(object.getClass()).delete(object.getClass().getSimpleName(), "id = ?", idArg(object));
    }

    public <T> ArrayList<T> query(Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        try (Cursor cursor = table(type).query(type.getSimpleName(), null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                T object = type.getDeclaredConstructor().newInstance();
                for (Field field : fields(type)) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column < 0 || cursor.isNull(column)) continue;
                    Class<?> t = field.getType();
                    Object value;
                    if (t == int.class || t == Integer.class) value = cursor.getInt(column);
                    else if (t == long.class || t == Long.class) value = cursor.getLong(column);
                    else if (t == boolean.class || t == Boolean.class) value = cursor.getInt(column) != 0;
                    else if (t == float.class || t == Float.class) value = cursor.getFloat(column);
                    else if (t == double.class || t == Double.class) value = cursor.getDouble(column);
                    else if (t == String.class) value = cursor.getString(column);
                    else value = GSON.fromJson(cursor.getString(column), field.getGenericType());
                    field.set(object, value);
                }
                result.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName()).append(" (");
        List<Field> fields = fields(type);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Class<?> t = field.getType();
            String column = t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL"
                    : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? "INTEGER" : "TEXT";
            sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(column)
                    .append(field.getName().equals("id") ? " PRIMARY KEY" : "");
        }
        String statement = sql.append(')').toString();
        if (mDebug) android.util.Log.d("LiteOrm", statement);
        db.execSQL(statement);
        return db;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.getName().equals("id")) return field;
        }
        return null;
    }

    private static String[] idArg(Object object) {
        Field id = idField(object.getClass());
        if (id == null) throw new IllegalArgumentException(object.getClass() + " has no id field");
        return new String[]{String.valueOf(get(id, object))};
    }

    private static ContentValues values(Object object) {
        ContentValues values = new ContentValues();
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value == null) values.putNull(field.getName());
            else if (value instanceof Boolean) values.put(field.getName(), (Boolean) value ? 1 : 0);
            else if (value instanceof Number || value instanceof String) values.put(field.getName(), value.toString());
            else values.put(field.getName(), GSON.toJson(value));
        }
        return values;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, long value) {
        try {
            field.set(object, field.getType() == int.class || field.getType() == Integer.class ? (Object) (int) value : (Object) value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
