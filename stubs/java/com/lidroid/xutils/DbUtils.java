/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), done over Android's SQLite as the library
 * does: one table per entity class (named after the class), one column per field of a simple type
 * (String, int, long; other fields are not stored), the field "id" (or "_id") as the key,
 * an int or long key numbered by the database. Tables are made on first use.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase database;
    private final Set<String> tables = new HashSet<>();

    private DbUtils(Context context, String dbName) {
        database = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Makes a new DbUtils and database connection on every call; xUtils 2 keeps one instance per
     * database name and returns that.
     */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context, dbName);
    }

    public synchronized void dropTable(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DROP TABLE IF EXISTS \"" + table(entityType) + "\"");
            tables.remove(table(entityType));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity and writes the number the database gave it into its key field. */
    public synchronized boolean saveBindingId(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = values(entity, null);
            Field id = idField(entity.getClass());
            boolean auto = isAutoId(id);
            if (auto) {
                values.remove(id.getName());
            }
            long rowId = database.insertOrThrow(table(entity.getClass()), null, values);
            if (auto) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
            return rowId != -1;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = values(entity, updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames));
            values.remove(idField(entity.getClass()).getName());
            database.update(table(entity.getClass()), values, where(whereBuilder), args(whereBuilder));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        try {
            createTableIfNotExist(entityType);
            database.delete(table(entityType), where(whereBuilder), args(whereBuilder));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> found = find(entityType, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gives an empty list when the table is new or empty, since it is created here; xUtils 2's
     * findAll gives null when the table does not exist yet.
     */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return find(entityType, null, 0);
    }

    private synchronized <T> List<T> find(Class<T> entityType, WhereBuilder whereBuilder, int limit) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            createTableIfNotExist(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            try (Cursor cursor = database.query(table(entityType), null, where(whereBuilder), args(whereBuilder),
                    null, null, null, limit > 0 ? String.valueOf(limit) : null)) {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : columns(entityType)) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    result.add(entity);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> entityType) {
        String table = table(entityType);
        if (tables.contains(table)) {
            return;
        }
        Field id = idField(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
        List<Field> columns = columns(entityType);
        for (Field field : columns) {
            if (field != columns.get(0)) {
                sql.append(", ");
            }
            sql.append('"').append(field.getName()).append("\" ").append(sqlType(field.getType()));
            if (field.equals(id)) {
                sql.append(isAutoId(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        database.execSQL(sql.append(')').toString());
        tables.add(table);
    }

    private static String table(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static String where(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.getSql();
    }

    private static String[] args(WhereBuilder whereBuilder) {
        return whereBuilder == null ? null : whereBuilder.getArgs();
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        throw new IllegalArgumentException(entityType.getName() + " has no id field");
    }

    private static boolean isAutoId(Field id) {
        Class<?> type = id.getType();
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static ContentValues values(Object entity, List<String> only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            if (only != null && !only.contains(field.getName())) {
                continue;
            }
            Object value = field.get(entity);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        return cursor.getLong(index);
    }
}
