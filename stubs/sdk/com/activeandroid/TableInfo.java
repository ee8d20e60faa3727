// Stands in for ActiveAndroid's table registry (com.activeandroid.TableInfo/Cache, not served): maps a
// Model subclass to its table and @Column fields, creating the table the first time the class is used.
package com.activeandroid;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final LinkedHashMap<String, Field> mColumns = new LinkedHashMap<>();

    /** Returns the table of the class, creating it (and any column it lacks) on first use. */
    public static TableInfo get(Class<? extends Model> type) {
        synchronized (INFOS) {
            TableInfo info = INFOS.get(type);
            if (info == null) {
                SQLiteDatabase db = ActiveAndroid.getDatabase();
                info = new TableInfo(type);
                info.createTable(db);
                // A table made inside a transaction goes away if it rolls back: check it again then.
                if (!db.inTransaction()) {
                    INFOS.put(type, info);
                }
            }
            return info;
        }
    }

    static void reset() {
        synchronized (INFOS) {
            INFOS.clear();
        }
    }

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        mName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Set<String> seen = new HashSet<>();
        seen.add("id");
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String name = column.name().length() > 0 ? column.name() : field.getName();
                if (!seen.add(name.toLowerCase(Locale.US))) {
                    throw new IllegalArgumentException("Duplicate or reserved column " + name + " in " + type.getName());
                }
                sqlType(field);
                field.setAccessible(true);
                mColumns.put(name, field);
            }
        }
    }

    public String getName() {
        return mName;
    }

    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(mName))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            sql.append(", ").append(quote(e.getKey())).append(' ').append(sqlType(e.getValue()));
        }
        db.execSQL(sql.append(')').toString());
        // A table left by an older model version gets the columns it is missing.
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + quote(mName) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        for (Map.Entry<String, Field> e : mColumns.entrySet()) {
            if (!existing.contains(e.getKey().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + quote(mName) + " ADD COLUMN " + quote(e.getKey()) + " "
                        + sqlType(e.getValue()));
            }
        }
    }

    void save(Model model) {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : mColumns.values()) {
                values.add(field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Long id = model.getId();
        if (id != null) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(quote(mName)).append(" SET Id=Id");
            for (String name : mColumns.keySet()) {
                sql.append(", ").append(quote(name)).append("=?");
            }
            SQLiteStatement st = db.compileStatement(sql.append(" WHERE Id=?").toString());
            try {
                bindAll(st, values, id);
                if (st.executeUpdateDelete() > 0) {
                    return;
                }
            } finally {
                st.close();
            }
        }
        // No id yet, or its row is gone: insert (keeping a known id).
        StringBuilder cols = new StringBuilder("Id");
        StringBuilder marks = new StringBuilder("?");
        for (String name : mColumns.keySet()) {
            cols.append(", ").append(quote(name));
            marks.append(", ?");
        }
        // When the UPDATE above matched no row, this stub inserts the row again under its known
        // id. ActiveAndroid's save only updates a model that already has an id, so there a deleted
        // row stays gone.
        SQLiteStatement st = db.compileStatement("INSERT INTO " + quote(mName) + " (" + cols + ") VALUES ("
                + marks + ")");
        try {
            st.bindNull(1);
            if (id != null) {
                st.bindLong(1, id);
            }
            for (int i = 0; i < values.size(); i++) {
                bind(st, i + 2, values.get(i));
            }
            long newId = st.executeInsert();
            if (newId == -1) {
                throw new SQLException("Insert into " + mName + " failed");
            }
            model.setId(newId);
        } finally {
            st.close();
        }
    }

    /** Builds one model per cursor row from the Id column and the @Column fields found in it. */
    public <T extends Model> List<T> load(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<? extends Model> ctor = mType.getDeclaredConstructor();
            ctor.setAccessible(true);
            int idIndex = cursor.getColumnIndex("Id");
            while (cursor.moveToNext()) {
                Model model = ctor.newInstance();
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    model.setId(cursor.getLong(idIndex));
                }
                for (Map.Entry<String, Field> e : mColumns.entrySet()) {
                    int i = cursor.getColumnIndex(e.getKey());
                    if (i >= 0) {
                        read(cursor, i, e.getValue(), model);
                    }
                }
                @SuppressWarnings("unchecked")
                T t = (T) model;
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + mType.getName()
                    + " (it needs a no-argument constructor)", e);
        }
        return list;
    }

    private static void read(Cursor c, int i, Field field, Object target) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                field.set(target, null);
            }
        } else if (t == String.class) {
            field.set(target, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
            field.set(target, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            field.set(target, c.getLong(i));
        } else if (t == short.class || t == Short.class) {
            field.set(target, c.getShort(i));
        } else if (t == byte.class || t == Byte.class) {
            field.set(target, (byte) c.getInt(i));
        } else if (t == boolean.class || t == Boolean.class) {
            field.set(target, c.getInt(i) != 0);
        } else if (t == double.class || t == Double.class) {
            field.set(target, c.getDouble(i));
        } else if (t == float.class || t == Float.class) {
            field.set(target, c.getFloat(i));
        } else if (t == byte[].class) {
            field.set(target, c.getBlob(i));
        } else if (t == Date.class) {
            field.set(target, new Date(c.getLong(i)));
        } else {
            field.set(target, enumValue(t, c.getString(i)));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> t, String name) {
        return Enum.valueOf((Class) t, name);
    }

    private static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (t == String.class || t.isEnum()) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        throw new IllegalArgumentException("Unsupported column type " + t.getName() + " of "
                + field.getDeclaringClass().getName() + "." + field.getName());
    }

    /** Double-quotes an SQL identifier. */
    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The value SQLite stores for a Java value: Long, Double, String, byte[] or null. */
    public static Object toSqlValue(Object v) {
        if (v == null || v instanceof String || v instanceof Long || v instanceof Double || v instanceof byte[]) {
            return v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof Float) {
            return ((Float) v).doubleValue();
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Model) {
            return ((Model) v).getId();
        }
        return v.toString();
    }

    public static Object[] toSqlArgs(Object[] args) {
        Object[] out = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = toSqlValue(args[i]);
        }
        return out;
    }

    /** Runs a query with its arguments bound by type (null binds as SQL NULL). */
    public static Cursor query(String sql, final List<Object> args) {
        return ActiveAndroid.getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery query) {
                for (int i = 0; i < args.size(); i++) {
                    bind(query, i + 1, args.get(i));
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
    }

    private static void bindAll(SQLiteProgram p, List<Object> values, Long id) {
        for (int i = 0; i < values.size(); i++) {
            bind(p, i + 1, values.get(i));
        }
        p.bindLong(values.size() + 1, id);
    }

    private static void bind(SQLiteProgram p, int index, Object value) {
        Object v = toSqlValue(value);
        if (v == null) {
            p.bindNull(index);
        } else if (v instanceof Long) {
            p.bindLong(index, (Long) v);
        } else if (v instanceof Double) {
            p.bindDouble(index, (Double) v);
        } else if (v instanceof byte[]) {
            p.bindBlob(index, (byte[]) v);
        } else {
            p.bindString(index, (String) v);
        }
    }
}
