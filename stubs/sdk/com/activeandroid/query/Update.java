// Stands in for ActiveAndroid's com.activeandroid.query.Update (not served): starts an UPDATE statement.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /** The SET part, e.g. "isShow = 1" or "name = ?" with args. */
    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
