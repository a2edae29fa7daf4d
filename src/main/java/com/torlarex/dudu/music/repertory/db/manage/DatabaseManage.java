/*
 * Static mapper. init builds a SQLiteOpenHelper from DatabaseInfo, and its onCreate and onUpgrade
 * build the tables from the reflected fields. Each public call gets the database through db();
 * fields() gives the columns, toValues turns a bean into a row and readValue turns a column back
 * into a field value. init must run before any other call, or helper is null.
 */
package com.torlarex.dudu.music.repertory.db.manage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Small SQLite mapper. Each entity class listed by DatabaseInfo has the table named by its @Table,
 * with one column per non-static field of the class and its superclasses; BaseEntity's id is the
 * integer key. Where clauses and their "?" arguments go to SQLite exactly as given; an empty where
 * clause means every row.
 */
public class DatabaseManage {

    /**
     * Shared by every call; set by init and replaced if init runs again.
     */
    private static DatabaseHelper helper;

    public static void init(Context context, DatabaseInfo databaseInfo) {
        helper = new DatabaseHelper(context, databaseInfo);
    }

    private static SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the opened database, so calls reuse it; the first call creates or
        // upgrades the tables.
        return helper.getWritableDatabase();
    }

    /**
     * Inserts one row and sets the new id on the bean.
     */
    public static void insert(BaseEntity bean) {
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the bean's id then
        // stays as it was.
        long id = db().insert(tableName(bean.getClass()), null, toValues(bean));
        if (id != -1) {
            bean.setId(id);
        }
    }

    /**
     * Inserts every bean in one transaction.
     */
    public static void insert(List<? extends BaseEntity> beans) {
        // Each insert(bean) below calls db() again and gets this same cached database, so its rows
        // join this transaction.
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (BaseEntity bean : beans) {
                insert(bean);
            }
            // Reached only if no bean threw; endTransaction then commits, otherwise it rolls every
            // row back. A row whose insert returns -1 does not throw, so it is skipped and the
            // others still commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void delete(Class<?> clazz, String where, String... args) {
        db().delete(tableName(clazz), where, args);
    }

    /**
     * The first row that matches, or null.
     */
    public static <T> T getBean(Class<T> clazz, String where, String... args) {
        // Limit "1" lets SQLite stop at the first match; with no order given, which row comes
        // first is up to SQLite.
        List<T> list = query(clazz, where, args, "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    public static <T> List<T> getList(Class<T> clazz, String where, String... args) {
        return query(clazz, where, args, null);
    }

    public static <T> List<T> getAll(Class<T> clazz) {
        return query(clazz, "", new String[0], null);
    }

    /**
     * The values of one column of the rows that match, as text.
     */
    public static List<String> getColumn(String column, Class<?> clazz, String where, String... args) {
        List<String> values = new ArrayList<>();
        // getString gives null for a SQL NULL; a column name the table lacks makes SQLite throw.
        Cursor cursor = db().query(tableName(clazz), new String[]{column}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }

    /**
     * The number of rows the given query returns.
     */
    public static int getCount(String sql) {
        // The query runs without arguments, so sql must hold its values itself. getCount counts
        // result rows: "SELECT * FROM CoverTemp" over 3 rows gives 3, but "SELECT COUNT(*) FROM
        // CoverTemp" gives 1.
        Cursor cursor = db().rawQuery(sql, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    private static <T> List<T> query(Class<T> clazz, String where, String[] args, String limit) {
        List<T> list = new ArrayList<>();
        // Fields are gathered once per query, not once per row.
        List<Field> fields = fields(clazz);
        // A null column list selects every column; a null limit means no limit.
        Cursor cursor = db().query(tableName(clazz), null, where, args, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor; otherwise newInstance throws and
                // the catch rethrows it as a RuntimeException.
                T bean = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    // Fields with no column in the table, and SQL NULLs, are skipped, so they keep
                    // the value the constructor gave them.
                    if (index == -1 || cursor.isNull(index)) {
                        continue;
                    }
                    field.set(bean, readValue(cursor, index, field.getType()));
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Chooses the Cursor getter by the field's declared type, the same types toValues and
     * columnType handle; booleans read 0 as false and any other number as true.
     */
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Cursor has no byte getter, so the int is narrowed: a stored 300 comes back as 44.
            return (byte) cursor.getInt(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        // Any other type gets the column as text; field.set then throws IllegalArgumentException
        // unless the field can hold a String.
        return cursor.getString(index);
    }

    /**
     * Column names are the field names, the same ones onCreate used for the table.
     */
    private static ContentValues toValues(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(bean.getClass())) {
                Object value = field.get(bean);
                String name = field.getName();
                if (value == null) {
                    // A null id lets SQLite pick the next key.
                    if (!"id".equals(name)) {
                        values.putNull(name);
                    }
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0 in the INTEGER column, which readValue turns back with !=
                    // 0.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Byte) {
                    values.put(name, (Byte) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    // Any other type is stored as its toString() text in the TEXT column that
                    // columnType gives it.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static String tableName(Class<?> clazz) {
        // A class without @Table makes getAnnotation return null, so this throws
        // NullPointerException.
        return clazz.getAnnotation(Table.class).name();
    }

    /**
     * The non-static fields of the class and its superclasses, the superclasses' first.
     */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Stops before Object. For CoverTemp, the first pass gathers key and url, then BaseEntity
        // adds id in front, giving id, key, url. Within one class, getDeclaredFields gives no
        // guaranteed order.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields such as BaseEntity.id be read and written.
                field.setAccessible(true);
                own.add(field);
            }
            // Index 0 puts each superclass's fields ahead of those gathered so far.
            fields.addAll(0, own);
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class
                || type == Short.class || type == byte.class || type == Byte.class) {
            return "INTEGER";
        } else if (type == double.class || type == Double.class || type == float.class
                || type == Float.class) {
            return "REAL";
        } else if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final DatabaseInfo databaseInfo;

        DatabaseHelper(Context context, DatabaseInfo databaseInfo) {
            // getDbPath is the helper's database name. SQLiteOpenHelper calls onCreate for a new
            // file and onUpgrade when the version rises; a lower version makes its default
            // onDowngrade throw.
            super(context, databaseInfo.getDbPath(), null, databaseInfo.getDbVersion());
            this.databaseInfo = databaseInfo;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // For CoverTemp this builds CREATE TABLE IF NOT EXISTS CoverTemp (id INTEGER PRIMARY
            // KEY AUTOINCREMENT, key TEXT, url TEXT).
            for (Class<?> clazz : databaseInfo.getBeanClass()) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                        .append(tableName(clazz)).append(" (");
                List<Field> fields = fields(clazz);
                for (int i = 0; i < fields.size(); i++) {
                    Field field = fields.get(i);
                    if (i > 0) {
                        sql.append(", ");
                    }
                    sql.append(field.getName()).append(' ');
                    // A field named id becomes the key whatever its declared type, which is what
                    // lets insert leave a null id to SQLite.
                    if ("id".equals(field.getName())) {
                        sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
                    } else {
                        sql.append(columnType(field.getType()));
                    }
                }
                sql.append(")");
                db.execSQL(sql.toString());
            }
        }

        /**
         * A new schema version drops every table and creates them again.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            for (Class<?> clazz : databaseInfo.getBeanClass()) {
                // Every stored row is lost, such as the cached covers; only classes still listed
                // in DatabaseInfo are dropped.
                db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
            }
            onCreate(db);
        }
    }
}
