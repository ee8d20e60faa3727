// Stands in for ActiveAndroid's com.activeandroid.query.From (not served): the table part of a
// Select or Delete, with its where/orderBy clauses and bound arguments.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /** Adds a condition; several where calls are joined with AND. */
    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        return this;
    }

    /** Adds a condition whose ? marks are bound to args in order. */
    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            Collections.addAll(mArguments, args);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    private String table() {
        return TableInfo.quote(TableInfo.get(mType).getName());
    }

    private String whereSql() {
        return mWhere.length() > 0 ? " WHERE " + mWhere : "";
    }

    private String selectSql(String limit) {
        return "SELECT * FROM " + table() + whereSql() + (mOrderBy != null ? " ORDER BY " + mOrderBy : "")
                + (limit != null ? " LIMIT " + limit : "");
    }

    /** Select: the matching rows. Delete: deletes the matching rows and returns an empty list. */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + table() + whereSql(),
                    TableInfo.toSqlArgs(mArguments.toArray()));
            // ActiveAndroid returns null after a delete, but this stub returns an empty list, so a
            // null check never detects a delete here.
            return new ArrayList<>();
        }
        return load(selectSql(null));
    }

    /** Select: the first matching row or null. Delete: deletes the matching rows and returns null. */
    public <T extends Model> T executeSingle() {
        if (mDelete) {
            execute();
            return null;
        }
        List<T> list = load(selectSql("1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Number of matching rows. */
    public int count() {
        Cursor c = TableInfo.query("SELECT COUNT(*) FROM " + table() + whereSql(), mArguments);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private <T extends Model> List<T> load(String sql) {
        TableInfo info = TableInfo.get(mType);
        Cursor c = TableInfo.query(sql, mArguments);
        try {
            return info.load(c);
        } finally {
            c.close();
        }
    }
}
