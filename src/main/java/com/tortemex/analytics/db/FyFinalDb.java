/*
 * Maps objects to SQLite rows by reflection. columns lists a class's instance fields, and
 * checkTable issues CREATE TABLE IF NOT EXISTS from them before every operation. save, update and
 * query convert between those fields and TEXT columns. Tables are only created and never altered,
 * so a class's table keeps the columns its fields had when it was first used. onCreate does
 * nothing because tables appear lazily, and version upgrades are left to the listener.
 */
package com.tortemex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A small object store on SQLite: each class gets a table named after it (dots as underscores),
 * with one TEXT column per instance field and the int field "id" as its row id. The where texts
 * of the callers are SQL conditions; values this class writes go as parameters.
 */
public class FyFinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;

    private FyFinalDb(Context context, String dbName, int version, final DbUpdateListener listener) {
        // getWritableDatabase opens the file in the constructor, and the handle is kept for the
        // object's life. onUpgrade runs inside that call when version is higher than the stored
        // version.
        db = new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) listener.onUpgrade(db, oldVersion, newVersion);
            }
        }.getWritableDatabase();
    }

    public static FyFinalDb create(Context context, String dbName, boolean debug, int version, DbUpdateListener listener) {
        return new FyFinalDb(context, dbName, version, listener);
    }

    public void save(Object entity) {
        checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            // id is left to SQLite's autoincrement, so the entity's own id value is ignored on
            // insert.
            if ("id".equals(f.getName())) continue;
            Object v = get(f, entity);
            // Null fields are left out and stay NULL. Every other value, ints included, is stored
            // as its String.valueOf text.
            if (v != null) values.put(f.getName(), String.valueOf(v));
        }
        // insertOrThrow raises SQLException on failure instead of returning -1.
        db.insertOrThrow(table(entity.getClass()), null, values);
    }

    public void update(Object entity, String where) {
        checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            if ("id".equals(f.getName())) continue;
            Object v = get(f, entity);
            // Unlike save, nulls are written as NULL, so every matching row receives the entity's
            // full set of values.
            if (v == null) values.putNull(f.getName());
            else values.put(f.getName(), String.valueOf(v));
        }
        // where is passed with no arguments, and id is never written, so the rows keep their ids.
        // A null where updates every row.
        db.update(table(entity.getClass()), values, where, null);
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTable(clazz);
        db.delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        checkTable(clazz);
        db.execSQL("DELETE FROM " + table(clazz) + " WHERE " + where);
    }

    /** Deletes the rows from the start-th to the end-th in id order (0-based, end exclusive). */
    public void deleteByLimit(Class<?> clazz, int start, int end) {
        checkTable(clazz);
        db.execSQL("DELETE FROM " + table(clazz) + " WHERE id IN (SELECT id FROM " + table(clazz)
                + " ORDER BY id LIMIT ? OFFSET ?)", new Object[]{end - start, start});
    }

    public void dropTable(Class<?> clazz) {
        // Runs without checkTable and works whether or not the table exists.
        db.execSQL("DROP TABLE IF EXISTS " + table(clazz));
    }

    public int getRowCount(Class<?> clazz) {
        checkTable(clazz);
        return (int) DatabaseUtils.queryNumEntries(db, table(clazz));
    }

    public <T> T findById(Object id, Class<T> clazz) {
        checkTable(clazz);
        List<T> list = query(clazz, "SELECT * FROM " + table(clazz) + " WHERE id = ?", new String[]{String.valueOf(id)});
        // Returns null when no row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        checkTable(clazz);
        // where is spliced into the statement as text, so it must be a complete SQL condition.
        return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + where, null);
    }

    /** The rows from the start-th to the end-th in id order (0-based, end exclusive). */
    public <T> List<T> findAllByLimit(Class<T> clazz, int start, int end) {
        checkTable(clazz);
        // LIMIT receives the count and OFFSET the start; for example, start 0 and end 20 read the
        // first 20 rows by id.
        return query(clazz, "SELECT * FROM " + table(clazz) + " ORDER BY id LIMIT ? OFFSET ?",
                new String[]{String.valueOf(end - start), String.valueOf(start)});
    }

    private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // Needs a no-argument constructor that reflection can reach. Otherwise the
                // ReflectiveOperationException is rethrown as IllegalStateException.
                T item = clazz.newInstance();
                for (Field f : columns(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    // A column missing from the result, or holding NULL, leaves the field at its
                    // default, such as 0 for id or null for a string.
                    if (i < 0 || c.isNull(i)) continue;
                    // Fields are taken to be either int or String: int fields are read with getInt
                    // and all others with getString.
                    f.set(item, f.getType() == int.class ? c.getInt(i) : c.getString(i));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed on every path, reflection failures included.
            c.close();
        }
        return list;
    }

    private void checkTable(Class<?> clazz) {
        // Called before every table operation, so the first use of a class creates its table and
        // later calls change nothing.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(clazz)) {
            if (!"id".equals(f.getName())) sql.append(", ").append(f.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    private static String table(Class<?> clazz) {
        // For example, com.tortemex.analytics.bean.EventBean gives the table
        // com_tortemex_analytics_bean_EventBean.
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        // getDeclaredFields excludes inherited fields, so a superclass's fields get no column.
        for (Field f : clazz.getDeclaredFields()) {
            // Static and synthetic fields, such as an inner class's reference to its outer
            // instance, are not columns.
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
            // Makes private bean fields, like those of EventBean, readable and writable.
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
