// Stands in for ActiveAndroid's com.activeandroid.query.Set (not served): an UPDATE with its SET and
// WHERE parts and bound arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects an UPDATE's SET and WHERE parts and runs it on execute, binding SET arguments ahead of
 * WHERE arguments.
 */
public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final List<Object> mSetArguments = new ArrayList<>();
    private final List<Object> mWhereArguments = new ArrayList<>();
    private String mWhere;

    Set(Class<? extends Model> type, String set, Object[] args) {
        mType = type;
        mSet = set;
        if (args != null) {
            Collections.addAll(mSetArguments, args);
        }
    }

    public Set where(String where, Object... args) {
        mWhere = where;
        mWhereArguments.clear();
        if (args != null) {
            Collections.addAll(mWhereArguments, args);
        }
        return this;
    }

    public void execute() {
        List<Object> args = new ArrayList<>(mSetArguments);
        args.addAll(mWhereArguments);
        String table = TableInfo.quote(TableInfo.get(mType).getName());
        ActiveAndroid.getDatabase().execSQL("UPDATE " + table + " SET " + mSet
                + (mWhere != null ? " WHERE " + mWhere : ""), TableInfo.toSqlArgs(args.toArray()));
    }
}
